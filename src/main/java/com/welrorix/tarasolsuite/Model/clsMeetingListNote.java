/*
 * Wraps the ListItems JSON array as a list of meeting notes, or null when the key is absent.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class clsMeetingListNote {

    @SerializedName("ListItems")
    ArrayList<clsMeetingNote> NoteL;

    public ArrayList<clsMeetingNote> getNoteL() {
        return NoteL;
    }
}
