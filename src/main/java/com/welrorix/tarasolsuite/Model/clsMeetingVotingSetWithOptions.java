/*
 * Pairs one voting question with its answer options, read from the Question and OptionsList keys.
 * Either one is null when its key is missing.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class clsMeetingVotingSetWithOptions {


    @SerializedName("Question")
    clsMeetingVotingQuestion Question;

    @SerializedName("OptionsList")
    private ArrayList<clsMeetingVotingOption> votingOptions;

    public clsMeetingVotingQuestion getQuestion() {
        return Question;
    }

    public ArrayList<clsMeetingVotingOption> getVotingOptions() {
        return votingOptions;
    }
}
