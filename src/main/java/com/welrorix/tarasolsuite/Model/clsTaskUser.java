/*
 * Carries user credentials, set through its only two setters, and session, permission, privilege
 * and admin fields filled by Gson from JSON.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsTaskUser implements Serializable {


    @SerializedName("UserName")
    private String userName;

    @SerializedName("Password")
    private String password;

    @SerializedName("SessionID")
    String SessionID;
    @SerializedName("Code")
    String Code;
    @SerializedName("IsHasDigitalSign")
    boolean IsHasDigitalSign;
    @SerializedName("DocUID")
    String DocUID;
    @SerializedName("ExceptionMessage")
    String ExceptionMessage;
    @SerializedName("Permission")
    String Permission;
    @SerializedName("ResultMessage")
    String ResultMessage;
    @SerializedName("Title")
    String Title;
    /**
     * Gson's default serialization writes primitive fields even when unset, so an outgoing object
     * also carries 0 and false for these, while null strings are left out.
     */
    @SerializedName("PrivilegeNumber")
    int PrivilegeNumber;
    @SerializedName("PrivilegeAttributeNumber")
    int PrivilegeAttributeNumber;
    @SerializedName("IsLoggedIN")
    boolean IsLoggedIN;
    @SerializedName("IsAdmin")
    boolean IsAdmin;
    @SerializedName("Modules")
    int Modules;
    @SerializedName("ExpiredDuration")
    private int ExpiredDuration;
    /**
     * The key "UserFullEName" maps to a field named UserFullName.
     */
    @SerializedName("UserFullEName")
    private String UserFullName;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
