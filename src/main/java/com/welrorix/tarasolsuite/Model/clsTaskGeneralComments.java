/*
 * Holds a task's comment-list response, filled by Gson from JSON keys that match each
 * @SerializedName. A key missing from the JSON leaves its field null. Getters expose the code, the
 * exception message, the comments date and the list of clsTaskComments entries.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class clsTaskGeneralComments implements Serializable {

    @SerializedName("Code")
    String Code;

    @SerializedName("DocUID")
    String DocUID;

    @SerializedName("Title")
    String Title;

    @SerializedName("ExceptionMessage")
    String ExceptionMessage;

    @SerializedName("CommentsDate")
    private String CommentsDate;

    @SerializedName("CommentsList")
    private List<clsTaskComments> CommentsList;


    public String getCode() {
        return Code;
    }

    public String getExceptionMessage() {
        return ExceptionMessage;
    }

    public String getCommentsDate() {
        return CommentsDate;
    }

    public List<clsTaskComments> getCommentsList() {
        return CommentsList;
    }


}
