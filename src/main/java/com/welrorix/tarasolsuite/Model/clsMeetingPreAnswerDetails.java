/*
 * Holds a previously recorded answer to a voting decision: the decision ID, the option text in L
 * and E forms, and the session status.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsMeetingPreAnswerDetails {

    @SerializedName("DecisionID")
    private String decisionID;

    @SerializedName("OptionLText")
    private String optionLText;

    @SerializedName("OptionEText")
    private String optionEText;

    @SerializedName("SessionStatus")
    private int sessionStatus;

    private String votingOptionID;





    public String getDecisionID() {
        return decisionID;
    }


    public int getSessionStatus() {
        return sessionStatus;
    }

    public String getVotingOptionID() {
        return votingOptionID;
    }
}
