/*
 * Gson-mapped detail reply for one task that wraps a clsTasksAssignedList with attachments,
 * comments, links and a task flow string. AttachmentList, Comments and Links are raw Lists, so
 * Gson fills them with its generic maps, strings and numbers instead of model objects; only Code,
 * ExceptionMessage and Task have getters.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class clsTaskDetails implements Serializable {


    @SerializedName("AttachmentList")
    List AttachmentList;
    @SerializedName("Code")
    String Code;
    @SerializedName("Comments")
    List Comments;
    @SerializedName("DocUID")
    String DocUID;
    @SerializedName("ExceptionMessage")
    String ExceptionMessage;
    @SerializedName("Links")
    List Links;
    @SerializedName("Task")
    clsTasksAssignedList Task;
    @SerializedName("TaskFlow")
    String TaskFlow;
    @SerializedName("Title")
    String Title;

    public String getCode() {
        return Code;
    }

    public String getExceptionMessage() {
        return ExceptionMessage;
    }

    public clsTasksAssignedList getTask() {
        return Task;
    }
}
