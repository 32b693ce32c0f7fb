/*
 * Wraps the ListItems JSON array as a list of meeting participants, returned as parsed, or null
 * when the key is absent.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class clsMeetingListParticipant {
    @SerializedName("ListItems")
    ArrayList<clsMeetingParticipant> Participant;

    public ArrayList<clsMeetingParticipant> getParticipant() {
        return Participant;
    }
}
