/*
 * Carries the result of the login call. Gson fills the annotated fields from the server's JSON
 * reply, while the login name and password have no annotation and are set through setters. Getters
 * expose session, token and user-name data, getUserFullName picks a localized full name, and
 * hasOTPLoginAuthentication turns the integer OTP flag into a boolean.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsLogin {

    /**
     * Static and final, so Gson neither reads nor writes it.
     */
    public final static String APIFunction = "login";

    @SerializedName("UserName")
    private String userName;

    @SerializedName("Permission")
    private String permission;


    @SerializedName("IsAdmin")
    private boolean isAdmin;

    /**
     * Without an annotation Gson would fill this only from a JSON key spelled userLoginName;
     * setUserLoginName writes it.
     */
    private String userLoginName;

    @SerializedName("IsLoggedIN")
    private boolean isLoggedIN;

    @SerializedName("SessionID")
    private String sessionID;

    /**
     * The server's ExpiredDuration value lands here as an int, and it is 0 when the key is absent.
     */
    @SerializedName("ExpiredDuration")
    private int sessionTimeOut;

    @SerializedName("ResultMessage")
    private String resultMessage;

    /**
     * Has no annotation, so a reply would fill it only through a key named password; setPassword
     * stores it.
     */
    private String password;

    @SerializedName("UserFullEName")
    private String userFullEName;

    @SerializedName("UserFullLName")
    private String userFullLName;





    @SerializedName("Token")
    private String Token;

    @SerializedName("Message")
    private String Message;


    @SerializedName("Title")
    private String Title;

    @SerializedName("Code")
    private  String Code;

    @SerializedName("ExceptionMessage")
    private String ExceptionMessage;


    @SerializedName("PrivilegeAttributeNumber")
    private String PrivilegeAttributeNumber;

    @SerializedName("PrivilegeNumber")
    private String PrivilegeNumber;

    @SerializedName("Modules")
    private String Modules;

    /**
     * Kept as an int rather than a boolean; hasOTPLoginAuthentication decodes it.
     */
    @SerializedName("HasOTPLoginAuthentication")

    private int hasOTPLoginAuthentication;

    @SerializedName("IsHasDigitalSign")
    private boolean IsHasDigitalSign;


    public String getPassword() {
        return password;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getSessionID() {
        return sessionID;
    }

    public int getSessionTimeOut() {
        return sessionTimeOut;
    }

    public String getToken() {
        return Token;
    }

    public String getUserFullEName() {
        return userFullEName;
    }

    public String getUserFullLName() {
        return userFullLName;
    }

    /**
     * Uses the L name only when isArabic is true and that name is non-null and non-empty; e.g.
     * isArabic true with an empty L name returns the E name, which may itself be null.
     */
    public String getUserFullName(boolean isArabic){
        if(isArabic && userFullLName != null && !userFullLName.isEmpty()){
            return  userFullLName;
        }else {
            return userFullEName;
        }

    }
    public String getUserLoginName() {
        return userLoginName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The task and notification services take the user name as the user ID.
     */
    public String getUserID() {
        return userName;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isLoggedIn() {
        return isLoggedIN;
    }

    /**
     * True only for exactly 1; 0, 2 or a missing key (which leaves 0) all give false.
     */
    public boolean hasOTPLoginAuthentication() {
        return hasOTPLoginAuthentication == 1 ? true : false;
    }


    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setLoggedIn(boolean loggedIn) {
        isLoggedIN = loggedIn;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setSessionTimeOut(int sessionTimeOut) {
        this.sessionTimeOut = sessionTimeOut;
    }

    public void setUserFullEName(String userFullEName) {
        this.userFullEName = userFullEName;
    }

    public void setUserFullLName(String userFullLName) {
        this.userFullLName = userFullLName;
    }

    public void setUserLoginName(String userLoginName) {
        this.userLoginName = userLoginName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
