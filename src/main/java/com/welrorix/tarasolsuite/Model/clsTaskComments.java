/*
 * Gson-mapped comment on a task: its text, author ID, timestamp, parent, role, seen, status and
 * type values, an optional attachment and deletion details. Several accessors are named apart from
 * the fields they reach, and five setters (file name, file URL, user ID, date-time, text) let a
 * comment be filled from code.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsTaskComments implements Serializable {
    @SerializedName("AttachmentCaption")
    private String AttachmentCaption;
    @SerializedName("AttachmentPath")
    private String AttachmentPath;
    @SerializedName("AvailableUsers")
    private String AvailableUsers;
    @SerializedName("Comment_User_ID")
    private String Comment_User_ID;
    @SerializedName("DateTime")
    private String DateTime;
    @SerializedName("FullEName")
    private String FullEName;
    @SerializedName("FullLName")
    private String FullLName;
    @SerializedName("ID")
    private String ID;
    @SerializedName("LinkReferenceNumber")
    private String LinkReferenceNumber;
    @SerializedName("LinkUid")
    private String LinkUid;
    @SerializedName("Object_ID")
    private String Object_ID;
    @SerializedName("ParentID")
    private String ParentID;
    @SerializedName("RoleID")
    private String RoleID;
    /**
     * Seen, Status and Type are primitives, so a missing key reads as false or 0; none of them has
     * an accessor here.
     */
    @SerializedName("Seen")
    private boolean Seen;
    @SerializedName("Status")
    private int Status;
    @SerializedName("Text")
    private String Text;
    @SerializedName("Type")
    private int Type;

    /**
     * Both deletion fields are plain Strings that stay null when the JSON has no DeletedBy or
     * DeletedDate; only getters exist for them.
     */
    @SerializedName("DeletedBy")
    private String DeletedBy;

    @SerializedName("DeletedDate")
    private String DeletedDate;

    /**
     * getFileName and setFileName work on AttachmentCaption, and getFileUrl and setFileUrl on
     * AttachmentPath; the JSON still uses the AttachmentCaption and AttachmentPath keys.
     */
    public String getFileName() {
        return AttachmentCaption;
    }

    public String getFileUrl() {
        return AttachmentPath;
    }

    /**
     * Reads Comment_User_ID, sent under the key "Comment_User_ID"; setCommentUserID writes the
     * same field.
     */
    public String getCommentUserID() {
        return Comment_User_ID;
    }

    public String getDateTime() {
        return DateTime;
    }

    public String getDeletedBy() {
        return DeletedBy;
    }

    public String getDeletedDate() {
        return DeletedDate;
    }

    public String getID() {
        return ID;
    }

    public String getLinkReferenceNumber() {
        return LinkReferenceNumber;
    }

    public String getLinkUid() {
        return LinkUid;
    }

    public String getText() {
        return Text;
    }

    public void setFileName(String attachmentCaption) {
        AttachmentCaption = attachmentCaption;
    }

    public void setFileUrl(String attachmentPath) {
        AttachmentPath = attachmentPath;
    }

    public void setCommentUserID(String comment_User_ID) {
        Comment_User_ID = comment_User_ID;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public void setText(String text) {
        Text = text;
    }
}
