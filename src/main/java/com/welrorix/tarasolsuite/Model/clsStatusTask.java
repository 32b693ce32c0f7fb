/*
 * Gson-mapped text and value pair with read-only accessors; both fields stay null when their keys
 * are missing from the JSON.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsStatusTask implements Serializable {

    @SerializedName("Text")
    private String Text;


    public String getText() {
        return Text;
    }

    public String getValue() {
        return Value;
    }


    @SerializedName("Value")
    private String Value;



}
