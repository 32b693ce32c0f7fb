/*
 * Holds one meeting note from JSON with its author's user name, body and UID; the UID, read into
 * noteId, has no getter.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsMeetingNote {
    @SerializedName("UserName")
    private String userName;
    @SerializedName("NoteBody")
    private String noteBody;
    @SerializedName("UID")
    private String noteId;

    public String getNoteBody() {
        return noteBody;
    }

    public String getUserName() {
        return userName;
    }
}
