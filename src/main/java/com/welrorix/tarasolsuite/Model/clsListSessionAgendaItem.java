/*
 * Wraps the ListItems JSON array as a list of session agenda items; the getter returns null when
 * the key is absent.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class clsListSessionAgendaItem {

    @SerializedName("ListItems")
    ArrayList<clsSessionMeetingAgendaItem> SessionAgendaItem;

    public ArrayList<clsSessionMeetingAgendaItem> getSessionAgendaItem() {
        return SessionAgendaItem;
    }
}
