package com.welrorix.tarasolsuite.Model;

import com.google.gson.v.c_2;

public class clsUserSettings {
    @c_2("DefaultUserPositionID")
    private String DefaultUserPositionID;
    @c_2("DefaultUserPositionName")
    private String DefaultUserPositionName;
    /**
     * These two flags are primitive booleans and stay false unless assigned. The position fields
     * above are strings.
     */
    @c_2("IsInboxesFoldersEnabled")
    private boolean IsInboxesFoldersEnabled;
    @c_2("UnReadInboxCountEnabled")
    private boolean UnReadInboxCountEnabled;

    public boolean isInboxesFoldersEnabled() {
        return IsInboxesFoldersEnabled;
    }

    public boolean isUnReadInboxCountEnabled() {
        return UnReadInboxCountEnabled;
    }
}
