/*
 * Holds a single note with its date and author, all as strings, parsed by Gson and Serializable so
 * it can pass through Java serialization; the fields are package-visible.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsVipNotes implements Serializable {

    @SerializedName(value = "Date")
    String Date;
    @SerializedName(value = "Note")
    String Note;

    @SerializedName(value = "Username")
    String Username;

    public String getDate() {
        return Date;
    }

    public String getNote() {
        return Note;
    }

    public String getUsername() {
        return Username;
    }
}
