/*
 * Has the same shape as clsSignEditHistoryList, but reads "Sign" as a single object instead of an
 * array, and has no ControlId.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsSignEditHistoryListCount1 {

    @SerializedName("SignsCount")
    public String signsCount;
    @SerializedName("Sign")
    public clsSignEditHistory sign;


    public clsSignEditHistory getSign() {
        return sign;
    }
}
