/*
 * Holds one department parsed by Gson. EName, LName and UID have both getters and setters, so
 * callers can also build or relabel an entry in code, while Code is only ever set by parsing.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsDepartment {

    @SerializedName("Code")
    String Code;

    @SerializedName("EName")
    String EName;

    @SerializedName("LName")
    String LName;

    @SerializedName("UID")
    String UID;



    //region Getters and Setters
    public String getEName() {
        return EName;
    }

    public String getLName() {
        return LName;
    }

    public String getUID() {
        return UID;
    }

    public void setEName(String EName) {
        this.EName = EName;
    }

    public void setLName(String LName) {
        this.LName = LName;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }
    //endregion
}
