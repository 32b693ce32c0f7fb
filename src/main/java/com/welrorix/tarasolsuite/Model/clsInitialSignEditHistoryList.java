/*
 * Receives a count string and a list of clsInitialSignEditHistory entries under InitialSign; only
 * the list has a getter.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsInitialSignEditHistoryList {
    @SerializedName(value = "count")
    public String signsCount;
    @SerializedName(value = "InitialSign")
    public List<clsInitialSignEditHistory> sign;

    public List<clsInitialSignEditHistory> getSign() {
        return sign;
    }
}
