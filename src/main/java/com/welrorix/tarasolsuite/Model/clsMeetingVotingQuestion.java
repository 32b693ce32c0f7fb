/*
 * Holds a voting question: the set's UID as votingSetID, its creation date, and the question text
 * in L and E forms.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsMeetingVotingQuestion {


    @SerializedName("UID")
    private String votingSetID;

    @SerializedName("CreationDate")
    private String votingSetCreationDate;

    @SerializedName("LQuestionTXT")
    private String LQuestionTxt;

    @SerializedName("EQuestionTXT")
    private String EQuestionTxt;

    /**
     * Only the two texts have getters. The set ID and creation date are kept but not exposed.
     */
    public String getEQuestionTxt() {
        return EQuestionTxt;
    }

    public String getLQuestionTxt() {
        return LQuestionTxt;
    }
}
