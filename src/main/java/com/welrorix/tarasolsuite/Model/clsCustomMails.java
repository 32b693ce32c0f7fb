/*
 * Holds one named entry that Gson parses from the EName, LName, UID and IsCustomInbox keys,
 * exposed through read-only getters, with a toString for logging.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsCustomMails {


    @SerializedName("EName")
    String EName;

    @SerializedName("LName")
    String LName;

    @SerializedName("UID")
    String UID;

    /**
     * A primitive boolean, so a missing IsCustomInbox key reads as false rather than null.
     */
    @SerializedName("IsCustomInbox")
    boolean IsCustomInbox;

    public String getEName() {
        return EName;
    }

    public String getLName() {
        return LName;
    }

    public String getUID() {
        return UID;
    }

    public boolean getIsCustomInbox() {
        return IsCustomInbox;
    }

    @Override
    public String toString() {
        return "clsSavedSearchOne{" +
                "UID='" + UID + '\'' +
                ", EName='" + EName + '\'' +
                ", LName='" + LName + '\'' +
                ", IsCustomInbox=" + IsCustomInbox +
                '}';
    }
}
