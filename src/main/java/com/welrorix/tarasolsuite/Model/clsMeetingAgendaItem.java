/*
 * Holds the Subject and Title strings of one agenda item as read from JSON, each exposed through a
 * getter.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsMeetingAgendaItem implements Serializable {

    @SerializedName("Subject")
    private String Subject;

    @SerializedName("Title")
    private String title;

    public String getSubject() {
        return Subject;
    }

    public String getTitle() {
        return title;
    }
}
