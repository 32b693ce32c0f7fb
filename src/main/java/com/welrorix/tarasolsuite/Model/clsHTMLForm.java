/*
 * Holds a CorrespondenceTypeList and a boxed ShowDetails flag from JSON; only the list has a
 * getter, and it is null when its key is missing.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsHTMLForm {
    @SerializedName("CorrespondenceTypeList")
    private List<clsCorrespondenceTypeList> correspondenceTypeList = null;

    @SerializedName("ShowDetails")
    private Boolean showDetails;

    public List<clsCorrespondenceTypeList> getCorrespondenceTypeList() {
        return correspondenceTypeList;
    }
}
