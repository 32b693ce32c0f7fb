/*
 * Extends clsMeetingAgendaItem with two strings read from the JSON keys ItemID and SessionID,
 * exposed through plain getters and setters; all other state comes from the parent class.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsSessionMeetingAgendaItem extends clsMeetingAgendaItem {

    @SerializedName("ItemID")
    private String itemID;
    @SerializedName("SessionID")
    private String sessionId;

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
