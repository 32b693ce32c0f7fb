/*
 * Holds one meeting decision from JSON, where the Description key is read as the title and
 * DecisionBody as the body.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsMeetingDecision {

    @SerializedName("DecisionID")
    private String decisionId;
    @SerializedName("Description")
    private String decisionTitle;

    public String getDecisionBody() {
        return decisionBody;
    }

    public String getDecisionTitle() {
        return decisionTitle;
    }

    /**
     * Declared after the getters; field order does not change how Gson maps it.
     */
    @SerializedName("DecisionBody")
    private String decisionBody;
}
