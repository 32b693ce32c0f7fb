/*
 * Same keys as clsInitialSignEditHistoryList, but InitialSign is read as a single object rather
 * than a list.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsInitialSignEditHistoryListCount1 {

    @SerializedName(value = "count")
    public String initialCount;
    @SerializedName(value = "InitialSign")
    public clsInitialSignEditHistory initialSign;

    public clsInitialSignEditHistory getInitialSign() {
        return initialSign;
    }
}
