package com.welrorix.tarasolsuite.Model;

import com.google.gson.v.c_2;

import java.io.Serializable;

/**
 * Wraps one string field, Value, which can only be read.
 */
public class clspathEziflow implements Serializable {
    @c_2("Value")
    private String Value;

    public String getValue() {
        return Value;
    }
}
