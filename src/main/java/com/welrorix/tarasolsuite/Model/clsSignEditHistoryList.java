/*
 * Wraps the signature entries from the JSON key "Sign" as a list, along with a control ID and a
 * signs count that stays a string.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsSignEditHistoryList {

    @SerializedName("ControlId")
    public String ControlId;
    @SerializedName("SignsCount")
    public String signsCount;
    @SerializedName("Sign")
    public List<clsSignEditHistory> sign;


    public List<clsSignEditHistory> getSign() {
        return sign;
    }
}
