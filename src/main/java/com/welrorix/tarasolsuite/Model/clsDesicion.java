/*
 * Holds one decision option from JSON. EName, ID and LName have getters, and EName and ID also
 * have setters. Code and DecisionName are parsed but never read in this class.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsDesicion {

    @SerializedName("Code")
    private String Code;

    @SerializedName("DecisionName")
    private String DecisionName;

    @SerializedName("EName")
    private String EName;

    @SerializedName("ID")
    private String ID;

    @SerializedName("LName")
    private String LName;

    //region Getters
    public String getEName() {
        return EName;
    }

    public String getID() {
        return ID;
    }

    public String getLName() {
        return LName;
    }
    //endregion


    //region Setters

    public void setEName(String EName) {
        this.EName = EName;
    }

    /**
     * Overwrites the parsed ID, which also lets a caller build an option entirely in code.
     */
    public void setID(String ID) {
        this.ID = ID;
    }
    //endregion
}
