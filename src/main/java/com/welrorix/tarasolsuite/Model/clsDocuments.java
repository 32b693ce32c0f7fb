/*
 * Holds one correspondence document as Gson maps it from JSON. Plain text and number fields arrive
 * directly, and most header properties arrive as clsPropertyCorrespondenceHeaderObj objects. The
 * object is mostly read through getters; only Hidden, IsRead, ReplyOn and pageStatus have setters.
 * A few methods derive answers: isUnread reads IsRead, the hasCommandFlag methods parse
 * CommandList as a bit mask, and isInstanceProcessing converts a raw JSON value. Two documents
 * count as equal when their UIDs match, so collections treat any two copies with the same UID as
 * one item.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.welrorix.tarasolsuite.Foldaring.model.FolderItem;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.constants.MailboxType;

import java.util.ArrayList;

public class clsDocuments {
    @SerializedName("ActivityUID")
    String ActivityUID;
    @SerializedName("ActorFullName")
    String ActorFullName;
    @SerializedName("AttCount")
    String AttCount;
    @SerializedName("AttachmentCount")
    String AttachmentCount;
    @SerializedName("BaseDoc")
    clsPropertyCorrespondenceHeaderObj BaseDoc;
    @SerializedName("Classification")
    clsPropertyCorrespondenceHeaderObj Classification;
    @SerializedName("CopyToStatus")
    int CopyToStatus;
    @SerializedName("CopyToUserPostion")
    String CopyToUserPostion;
    @SerializedName("CreationDate")
    String CreationDate;
    @SerializedName("CreationDep")
    clsPropertyCorrespondenceHeaderObj CreationDep;
    @SerializedName("CreationUser")
    clsPropertyCorrespondenceHeaderObj CreationUser;
    @SerializedName("CreationUsername")
    String CreationUsername;

    @SerializedName("CurrentUser")
    String CurrentUser;

    @SerializedName("DbcreationDate")
    String DbcreationDate;
    @SerializedName("Decision")
    clsPropertyCorrespondenceHeaderObj Decision;
    @SerializedName("DelegatedFrom")
    clsPropertyCorrespondenceHeaderObj DelegatedFrom;
    @SerializedName("DocType")
    clsPropertyCorrespondenceHeaderObj DocType;

    @SerializedName("DueDate")
    String DueDate;
    @SerializedName("ExternalRefNumber")
    String ExternalRefNumber;
    @SerializedName("FromDep")
    clsPropertyCorrespondenceHeaderObj FromDep;
    @SerializedName("FromPos")
    clsPropertyCorrespondenceHeaderObj FromPos;
    @SerializedName("FromUserName")
    String FromUserName;
    @SerializedName("Hidden")
    int Hidden;

    @SerializedName("Importance")
    clsPropertyCorrespondenceHeaderObj Importance;
    /**
     * Kept as a raw JsonElement rather than a boolean, and turned into a boolean only when
     * isInstanceProcessing passes it to AppUtils.getJsonBoolean.
     */
    @SerializedName("InstanceProcessing")
    private JsonElement InstanceProcessing;

    @SerializedName("InstanceUID")
    String InstanceUID;
    /**
     * A missing IsArchived key leaves this at Java's default of false.
     */
    @SerializedName("IsArchived")
    boolean IsArchived;
    /**
     * An int rather than a boolean: isUnread treats exactly -1 as unread, so 0, 1 or any other
     * value counts as read.
     */
    @SerializedName("IsRead")
    int IsRead;
    @SerializedName("JobStatus")
    int JobStatus;

    @SerializedName("LastForwaredDate")
    String LastForwaredDate;
    @SerializedName("LastForwaredPosition")
    clsPropertyCorrespondenceHeaderObj LastForwaredPosition;
    @SerializedName("ManulAttCount")
    String ManulAttCount;

    @SerializedName("MessageStatus")
    int messageStatus;
    @SerializedName("MessageType")
    clsPropertyCorrespondenceHeaderObj MessageType;
    @SerializedName("Notes")
    String Notes;
    @SerializedName("NumberOfDaysCreationDate")
    String NumberOfDaysCreationDate;
    @SerializedName("NumberOfDaysOfDelaytion")
    String NumberOfDaysOfDelaytion;
    /**
     * The same figure can arrive twice, as this String and as the int under
     * NumberOfDaysOfLastForwardInt; neither has a getter here.
     */
    @SerializedName("NumberOfDaysOfLastForward")
    String NumberOfDaysOfLastForward;
    @SerializedName("NumberOfDaysOfLastForwardInt")
    int NumberOfDaysOfLastForwardInt;
    @SerializedName("PostFrom")
    clsPropertyCorrespondenceHeaderObj PostFrom;
    @SerializedName("PostFromType")
    int PostFromType;
    @SerializedName("Priority")
    clsPropertyCorrespondenceHeaderObj Priority;
    @SerializedName("ReferenceNo")
    String ReferenceNo;
    @SerializedName("ReplyOn")
    String ReplyOn;
    @SerializedName("Route")
    clsPropertyCorrespondenceHeaderObj Route;
    @SerializedName("RouteID")
    String RouteID;
    @SerializedName("Secrecy")
    clsPropertyCorrespondenceHeaderObj Secrecy;
    @SerializedName("SendType")
    String SendType;
    @SerializedName("SignedPos")
    clsPropertyCorrespondenceHeaderObj SignedPos;
    @SerializedName("Subject")
    String Subject;

    @SerializedName("SubMessageType")
    int SubMessageType;
    @SerializedName("SyncGUID")
    String SyncGUID;
    @SerializedName("SystemNo")
    String SystemNo;
    @SerializedName("TargetSendTo")
    clsPropertyCorrespondenceHeaderObj TargetSendTo;
    @SerializedName("TemplateName")
    String TemplateName;
    @SerializedName("ToDep")
    clsPropertyCorrespondenceHeaderObj ToDep;
    @SerializedName("ToPos")
    clsPropertyCorrespondenceHeaderObj ToPos;
    @SerializedName("ToUserName")
    String ToUserName;

    @SerializedName("UID")
    String UID;
    @SerializedName("Value")
    String Value;

    @SerializedName("IsExpiredDocument")
    boolean isExpiredDocument;
    /**
     * Kept as a String holding a decimal number; each hasCommandFlag call parses it again.
     */
    @SerializedName("CommandList")
    String commandList;
    /**
     * Has no SerializedName; it is filled through setPageStatus and read back by getPageStatus,
     * and nothing else in this class touches it.
     */
    private MailboxType pageStatus;

    /**
     * Gson leaves this list null when the DocFolders key is missing, so callers of getDocFolders
     * must allow for null.
     */
    @SerializedName("DocFolders")
    ArrayList<FolderItem> docFolders;


    /**
     * True only for IsRead equal to -1, so setIsRead(-1) makes this return true and any other
     * value makes it false.
     */
    public boolean isUnread() {
        return IsRead == -1;
    }

    public void setHidden(int hidden) {
        Hidden = hidden;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public void setPageStatus(MailboxType pageStatus) {
        this.pageStatus = pageStatus;
    }

    public void setReplyOn(String replyOn) {
        ReplyOn = replyOn;
    }

    public String getActivityUID() {
        return ActivityUID;
    }

    public String getAttachmentCount() {
        return AttachmentCount;
    }

    public String getCommandList() {
        return commandList;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public String getCurrentUser() {
        return CurrentUser;
    }


    /**
     * Identity rests on the UID alone: two documents with the same UID are equal even if every
     * other field differs. The receiver's UID must be non-null because it is dereferenced
     * directly, while a null UID on the argument just gives false.
     */
    @Override
    public boolean equals(Object object) {
        return (object instanceof clsDocuments)
                && UID.equals(((clsDocuments) object).getUID());
    }

    /**
     * Consistent with equals: hashes only the UID, and uses 0 when it is null so a document
     * without a UID still has a hash.
     */
    @Override
    public int hashCode() {
        return UID == null ? 0 : UID.hashCode();
    }

    public String getDbcreationDate() {
        return DbcreationDate;
    }

    public clsPropertyCorrespondenceHeaderObj getDelegatedFrom() {
        return DelegatedFrom;
    }

    public ArrayList<FolderItem> getDocFolders() {
        return docFolders;
    }

    public String getFromUserName() {
        return FromUserName;
    }

    public int getHidden() {
        return Hidden;
    }

    public clsPropertyCorrespondenceHeaderObj getImportance() {
        return Importance;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public MailboxType getPageStatus() {
        return pageStatus;
    }

    public clsPropertyCorrespondenceHeaderObj getPostFrom() {
        return PostFrom;
    }

    public clsPropertyCorrespondenceHeaderObj getPriority() {
        return Priority;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public clsPropertyCorrespondenceHeaderObj getSecrecy() {
        return Secrecy;
    }

    public String getSubject() {
        return Subject;
    }

    public String getSyncGUID() {
        return SyncGUID;
    }

    public String getUID() {
        return UID;
    }

    // CommandList holds a bit mask of the commands allowed on the document.
    public boolean hasCommandFlag8() {
        // Parses the decimal CommandList and tests bit value 8; for "12", 12 & 8 = 8, so this is
        // true. A null or non-numeric CommandList makes Integer.parseInt throw
        // NumberFormatException.
        return (Integer.parseInt(commandList) & 8) == 8;
    }

    public boolean hasCommandFlag4() {
        // Same parse with bit value 4: "12" gives 12 & 4 = 4, true, while "8" gives 8 & 4 = 0,
        // false.
        return (Integer.parseInt(commandList) & 4) == 4;
    }

    public boolean hasCommandFlag1000000() {
        // Tests the single bit worth 16777216 (2 to the 24th); "16777220" sets it together with
        // bit 4, so both this and hasCommandFlag4 return true.
        return (Integer.parseInt(commandList) & 16777216) == 16777216;
    }

    public boolean isArchived() {
        return IsArchived;
    }

    public boolean isExpiredDocument() {
        return isExpiredDocument;
    }

    public boolean isInstanceProcessing() {
        // Converts the element again on every call, so the result follows whatever
        // AppUtils.getJsonBoolean makes of a null or non-boolean JSON value.
        return AppUtils.getJsonBoolean(InstanceProcessing);
    }
}
