package com.welrorix.tarasolsuite.Model;

import com.google.gson.v.c_2;

import java.io.Serializable;

/**
 * A single note with its author and date. The date is kept as plain text.
 */
public class clsVipNotes implements Serializable {

    @c_2(value = "Date")
    String Date;
    @c_2(value = "Note")
    String Note;

    @c_2(value = "Username")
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
