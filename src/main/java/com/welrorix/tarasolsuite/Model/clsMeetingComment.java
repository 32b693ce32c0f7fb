/*
 * Holds one meeting comment read from JSON: its ID, text, author and time, with getters for all
 * but the ID.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsMeetingComment {
    @SerializedName("ID")
    private  String commentId;

    @SerializedName("Text")
    private  String commentText;

    /**
     * The key Comment_User_ID feeds the value getCommentUserName returns.
     */
    @SerializedName("Comment_User_ID")
    private  String commentUserName;

    @SerializedName("DateTime")
    private String commentTime;

    public String getCommentText() {
        return commentText;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getCommentUserName() {
        return commentUserName;
    }
}
