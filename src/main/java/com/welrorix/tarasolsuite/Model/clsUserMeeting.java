/*
 * Describes one user who can be picked for a meeting, read by Gson from keys such as UserUID and
 * NickName. Getters expose the names and id, and setters let callers overwrite the name fields
 * after parsing.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsUserMeeting {
    @SerializedName("EziFlowUserFullName")
    private String eziFlowUserFullName;
    @SerializedName("EziFlowUserLFullName")
    private String eziFlowUserLFullName;
    @SerializedName("EziFlowUserName")
    private String eziFlowUserName;
    @SerializedName("NickName")
    private String nickName;
    @SerializedName("UserName")
    private String userName;
    /**
     * The JSON key UserUID lands in UID, which getUserId returns.
     */
    @SerializedName("UserUID")
    private String UID;

    public String getEziFlowUserFullName() {
        return eziFlowUserFullName;
    }

    public String getEziFlowUserLFullName() {
        return eziFlowUserLFullName;
    }

    public String getEziFlowUserName() {
        return eziFlowUserName;
    }


    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return UID;
    }


    /**
     * The setters cover only the name fields; the id and nickname can only come from parsing.
     */
    public void setEziFlowUserFullName(String eziFlowUserFullName) {
        this.eziFlowUserFullName = eziFlowUserFullName;
    }

    public void setEziFlowUserLFullName(String eziFlowUserLFullName) {
        this.eziFlowUserLFullName = eziFlowUserLFullName;
    }

    public void setEziFlowUserName(String eziFlowUserName) {
        this.eziFlowUserName = eziFlowUserName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
