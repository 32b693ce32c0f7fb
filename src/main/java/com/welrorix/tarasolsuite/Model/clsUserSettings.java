/*
 * Holds the user's default position and two feature switches parsed by Gson; only the switches
 * have accessors.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsUserSettings {
    @SerializedName("DefaultUserPositionID")
    private String DefaultUserPositionID;
    @SerializedName("DefaultUserPositionName")
    private String DefaultUserPositionName;
    /**
     * Primitive booleans stay false when their key is missing from the JSON, so an absent switch
     * reads as disabled.
     */
    @SerializedName("IsInboxesFoldersEnabled")
    private boolean IsInboxesFoldersEnabled;
    @SerializedName("UnReadInboxCountEnabled")
    private boolean UnReadInboxCountEnabled;

    public boolean isInboxesFoldersEnabled() {
        return IsInboxesFoldersEnabled;
    }

    public boolean isUnReadInboxCountEnabled() {
        return UnReadInboxCountEnabled;
    }
}
