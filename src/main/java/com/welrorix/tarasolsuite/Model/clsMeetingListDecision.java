/*
 * Wraps the ListItems JSON array as a list of meeting decisions, returned as parsed, or null when
 * the key is absent.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class clsMeetingListDecision {

    @SerializedName("ListItems")
    ArrayList<clsMeetingDecision> ListDecision;

    public ArrayList<clsMeetingDecision> getListDecision() {
        return ListDecision;
    }
}
