/*
 * Holds one decision entry from JSON; getters expose its date, both texts and the user name, while
 * Code and ID have no getter.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsDecision {

    @SerializedName("Code")
    private String Code;

    /**
     * DecisionDate stays a String in whatever format the JSON used; no date parsing happens here.
     */
    @SerializedName("DecisionDate")
    private String DecisionDate;

    @SerializedName("EText")
    private String EText;

    @SerializedName("ID")
    private String ID;

    @SerializedName("LText")
    private String LText;

    @SerializedName("UserFullName")
    private String UserFullName;

    //region Getters

    public String getDecisionDate() {
        return DecisionDate;
    }

    public String getEText() {
        return EText;
    }

    public String getLText() {
        return LText;
    }

    public String getUserFullName() {
        return UserFullName;
    }
    //endregion
}
