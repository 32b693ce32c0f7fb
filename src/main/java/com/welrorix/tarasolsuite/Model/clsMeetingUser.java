/*
 * Holds the result of a meeting login as read by Gson: code, session ID, timeout, full name, admin
 * flag and exception message. No accessors are declared.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsMeetingUser {

    private String username;

    private String password;

    @SerializedName("Code")
    private String Code;

    @SerializedName("SessionID")
    private String sessionId;

    @SerializedName("ExpiredDuration")
    private int sessionTimeOut;

    @SerializedName("UserFullEName")
    private String userFullName;

    @SerializedName("IsAdmin")
    private boolean isAdmin;

    @SerializedName("ExceptionMessage")
    private String ExceptionMessage;
}
