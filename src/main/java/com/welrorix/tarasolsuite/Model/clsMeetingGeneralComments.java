/*
 * Groups the comments of one date: CommentsDate gives the date string and CommentsList the
 * clsMeetingComment entries, both returned as parsed.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class clsMeetingGeneralComments {
    @SerializedName("CommentsDate")
    private String commentsDate;

    @SerializedName("CommentsList")
    private ArrayList<clsMeetingComment> comments;

    public ArrayList<clsMeetingComment> getComments() {
        return comments;
    }

    public String getCommentsDate() {
        return commentsDate;
    }
}
