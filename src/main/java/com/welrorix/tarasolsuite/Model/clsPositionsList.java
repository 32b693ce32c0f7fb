/*
 * Holds the positions to choose from along with the selected one. Only the list has a getter, and
 * it is null when PositionsList is missing.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsPositionsList {

    @SerializedName("PositionsList")
    private List<clsFromPosition> positionsList;

    @SerializedName("SelectedPosition")
    private String selectedPosition;

    public List<clsFromPosition> getPositionsList() {
        return positionsList;
    }

}
