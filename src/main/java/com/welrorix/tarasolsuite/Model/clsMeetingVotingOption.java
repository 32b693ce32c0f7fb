/*
 * Holds one answer choice in a voting set. Its UID is read as optionID, VotingSetID links it to
 * its question, and its text comes in L and E forms.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsMeetingVotingOption {

    @SerializedName("UID")
    private String optionID;

    @SerializedName("VotingSetID")
    private String votingSetID;

    @SerializedName("LOptionTxt")
    private String optionLName;


    @SerializedName("EOptionTxt")
    private String optionEName;

    public String getOptionEName() {
        return optionEName;
    }

    public String getOptionID() {
        return optionID;
    }

    public String getOptionLName() {
        return optionLName;
    }
}
