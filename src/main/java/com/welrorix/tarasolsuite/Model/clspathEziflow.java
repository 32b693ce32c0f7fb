/*
 * Wraps a single string read from the Value key of a JSON object.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clspathEziflow implements Serializable {
    @SerializedName("Value")
    private String Value;

    public String getValue() {
        return Value;
    }
}
