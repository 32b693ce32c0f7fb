/*
 * Holds a server reply read by Gson: an exception message, a message, a code and a value, all kept
 * as strings and exposed through getters only.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsResponse {

    @SerializedName("ExceptionMessage")
    private String ExceptionMessage;
    @SerializedName("Message")
    private String message;
    @SerializedName("Code")
    private String Code;
    @SerializedName("Value")
    private String value;

    public String getExceptionMessage() {
        return ExceptionMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return Code;
    }
}
