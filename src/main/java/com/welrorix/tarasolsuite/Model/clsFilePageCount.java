/*
 * Same shape as clsFilePageByte, except that Value is an int that stays 0 when missing; no
 * accessors are declared.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsFilePageCount {
    @SerializedName("Code")
    private String Code;

    @SerializedName("ExceptionMessage")
    private String ExceptionMessage;

    @SerializedName("Title")
    private String Title;

    @SerializedName("Value")
    private int Value;
}
