/*
 * Gson-mapped signature title offered to a user, with an EName, an LName, an ID, active and
 * default flags and the owning user. Only three getters exist, named apart from their keys:
 * getTitleEn reads SignTitleEName, getTitleAr reads SignTitleLName and getId reads SignTitleID.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsSignatureTitles {
    @SerializedName("IsActive")
    private Boolean IsActive;
    @SerializedName("IsDefault")
    private Boolean IsDefault;
    @SerializedName("IsDefaultSelected")
    private Boolean IsDefaultSelected;
    @SerializedName("SignTitleEName")
    private String SignTitleEName;
    @SerializedName("SignTitleID")
    private String SignTitleID;
    @SerializedName("SignTitleLName")
    private String SignTitleLName;
    @SerializedName("UID")
    private String UID;
    @SerializedName("Username")
    private String Username;

    public String getTitleEn() {
        return SignTitleEName;
    }

    public String getId() {
        return SignTitleID;
    }

    public String getTitleAr() {
        return SignTitleLName;
    }
}
