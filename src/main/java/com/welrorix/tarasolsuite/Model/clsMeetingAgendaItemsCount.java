/*
 * Holds how many comments, attachments, notes and decisions one agenda item has, read from JSON
 * keys named Comment, Attachment, Note and Decision.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsMeetingAgendaItemsCount implements Serializable {

    @SerializedName("ItemID")
    private String ItemID;

    /**
     * Counts are primitive ints, so any key missing from the reply reads as 0.
     */
    @SerializedName("Comment")
    private int CommentCount;

    @SerializedName("Attachment")
    private int AttachmentCount;

    @SerializedName("Note")
    private int NoteCount;

    @SerializedName("Decision")
    private int DecisionCount;

    public int getAttachmentCount() {
        return AttachmentCount;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public int getDecisionCount() {
        return DecisionCount;
    }

    public int getNoteCount() {
        return NoteCount;
    }
}
