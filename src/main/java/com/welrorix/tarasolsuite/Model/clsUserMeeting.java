package com.welrorix.tarasolsuite.Model;

import com.google.gson.v.c_2;

/**
 * One user entry in a meeting user list. It holds the full name in two forms (E and L) plus the
 * login names.
 */
public class clsUserMeeting {
    @c_2("EziFlowUserFullName")
    private String eziFlowUserFullName;
    @c_2("EziFlowUserLFullName")
    private String eziFlowUserLFullName;
    @c_2("EziFlowUserName")
    private String eziFlowUserName;
    @c_2("NickName")
    private String nickName;
    @c_2("UserName")
    private String userName;
    /**
     * The field name UID differs from its annotation string UserUID.
     */
    @c_2("UserUID")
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


    /**
     * These setters change only the three EziFlow name fields and userName. nickName and UID
     * cannot be set here.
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
