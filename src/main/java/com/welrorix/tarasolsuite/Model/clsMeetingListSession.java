/*
 * Wraps the Sessions JSON array as a list of meeting sessions, or null when the key is absent.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class clsMeetingListSession {

    @SerializedName("Sessions")
    ArrayList<clsMeetingSession> Sessions;

    public ArrayList<clsMeetingSession> getSessions() {
        return Sessions;
    }
}
