/*
 * Gson-mapped stage type with names, a UID, a color string and approve and signature flags. Only
 * EName and LName have accessors; Color, IsApprove and IsSignature have none here and are set by
 * Gson, the two booleans reading false when their keys are absent.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsStageType implements Serializable{

    @SerializedName("Color")
    private String Color;

    public String getEName() {
        return EName;
    }

    public String getLName() {
        return LName;
    }

    public void setEName(String EName) {
        this.EName = EName;
    }

    public void setLName(String LName) {
        this.LName = LName;
    }

    @SerializedName("EName")
    String EName;
    @SerializedName("IsApprove")
    private boolean IsApprove;
    @SerializedName("IsSignature")
    private boolean IsSignature;
    @SerializedName("LName")
    String LName;
    @SerializedName("UID")
    String UID;

}
