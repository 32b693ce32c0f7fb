/*
 * Generic result of a task operation read from JSON: a code, an exception message, a value and a
 * message.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsTaskResponse implements Serializable {


    @SerializedName("Code")
    String Code;

    @SerializedName("ExceptionMessage")
    String ExceptionMessage;

    @SerializedName("Value")
    private String value;

    @SerializedName("Message")
    private String Message;

    @SerializedName("DocUID")
    String DocUID;
    @SerializedName("Title")
    String Title;

    public String getCode() {
        return Code;
    }

    public String getExceptionMessage() {
        return ExceptionMessage;
    }

    public String getValue() {
        return value;
    }

    /**
     * getErrorCode and getErrorMessage alias getCode and getExceptionMessage, returning the very
     * same fields.
     */
    public String getErrorCode() {
        return Code;
    }

    public String getErrorMessage() {
        return ExceptionMessage;
    }
}
