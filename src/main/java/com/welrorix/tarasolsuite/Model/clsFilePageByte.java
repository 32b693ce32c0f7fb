/*
 * Carries a JSON result of Code, Title, Value and ExceptionMessage strings. Getters expose every
 * field but Code, which has no accessor.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsFilePageByte {

    @SerializedName("Code")
    private String Code;

    @SerializedName("ExceptionMessage")
    private String ExceptionMessage;

    @SerializedName("Title")
    private String Title;

    @SerializedName("Value")
    private String Value;


    public String getExceptionMessage() {
        return ExceptionMessage;
    }

    public String getTitle() {
        return Title;
    }

    public String getValue() {
        return Value;
    }
}
