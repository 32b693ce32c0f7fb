/*
 * Bundles one sent task with its attachments, comments, links and task flow, plus status fields,
 * all read by Gson.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class clsTasksSendDetails implements Serializable {


    @SerializedName("Task")
    clsTasksSentList Task;

    /**
     * Raw List types give Gson no element type, so JSON objects inside become maps rather than
     * model objects, and callers must cast the elements.
     */
    @SerializedName("AttachmentList")
    List AttachmentList;

    @SerializedName("Comments")
    List Comments;
    @SerializedName("Links")
    List Links;
    @SerializedName("TaskFlow")
    String TaskFlow;
    @SerializedName("Code")
    String Code;
    @SerializedName("ExceptionMessage")
    String ExceptionMessage;
    @SerializedName("DocUID")
    String DocUID;
    @SerializedName("Title")
    String Title;


    public String getCode() {
        return Code;
    }

    public String getExceptionMessage() {
        return ExceptionMessage;
    }

    public clsTasksSentList getTask() {
        return Task;
    }
}
