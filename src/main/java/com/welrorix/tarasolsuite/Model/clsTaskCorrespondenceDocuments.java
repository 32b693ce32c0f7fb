/*
 * Gson-mapped correspondence document, one row of a clsTaskCorrespondence reply: routing, sender
 * and receiver, dates, counts, flags and a set of coded values, each coded value held in a
 * clsTaskCorrespondenceItem. Only the creation date, current user, subject and UID are readable
 * through methods, UID is the only mapped field with a setter, and IsChecked is a local flag set
 * through setChecked.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class clsTaskCorrespondenceDocuments implements Serializable {


    @SerializedName("ActivityUID")
    String ActivityUID;
    @SerializedName("ActorFullName")
    String ActorFullName;
    @SerializedName("ApprovedBy")
    String ApprovedBy;
    @SerializedName("ArchivedDocumentID")
    String ArchivedDocumentID;
    /**
     * Attachment counts arrive as Strings (AttCount, AttachmentCount, ManulAttCount) while
     * BlockchainCount is an int, so the first three need parsing for arithmetic and a missing one
     * is null, not 0.
     */
    @SerializedName("AttCount")
    String AttCount;
    @SerializedName("AttachmentCount")
    String AttachmentCount;
    @SerializedName("BlockchainCount")
    int BlockchainCount;
    /**
     * Classification and the other clsTaskCorrespondenceItem fields (creation department and user,
     * delegated-from, document type, from-department and position, importance, message type,
     * priority, secrecy) are nested JSON objects, each null when its key is absent.
     */
    @SerializedName("Classification")
    clsTaskCorrespondenceItem Classification;
    @SerializedName("CommandList")
    String CommandList;
    @SerializedName("CopyToStatus")
    int CopyToStatus;
    /**
     * The annotation strings must match the server keys character for character, spellings such as
     * "CopyToUserPostion", "LastForwaredDate", "ManulAttCount" and "UnderProcesing" included;
     * changing one leaves that field at its default.
     */
    @SerializedName("CopyToUserPostion")
    String CopyToUserPostion;
    @SerializedName("CreationDate")
    String CreationDate;
    @SerializedName("CreationDep")
    clsTaskCorrespondenceItem CreationDep;
    @SerializedName("CreationUser")
    clsTaskCorrespondenceItem CreationUser;
    @SerializedName("CreationUsername")
    String CreationUsername;
    @SerializedName("CurrentUser")
    String CurrentUser;
    @SerializedName("DbcreationDate")
    String DbcreationDate;
    @SerializedName("DelegatedFrom")
    clsTaskCorrespondenceItem DelegatedFrom;
    @SerializedName("DepartmentName")
    String DepartmentName;
    @SerializedName("DocType")
    clsTaskCorrespondenceItem DocType;
    @SerializedName("DueDate")
    String DueDate;
    @SerializedName("ExternalRefNumber")
    String ExternalRefNumber;
    @SerializedName("FromDep")
    clsTaskCorrespondenceItem FromDep;
    @SerializedName("FromPos")
    clsTaskCorrespondenceItem FromPos;
    @SerializedName("FromUserName")
    String FromUserName;
    @SerializedName("HasChild")
    boolean HasChild;
    @SerializedName("Importance")
    clsTaskCorrespondenceItem Importance;
    @SerializedName("InstanceUID")
    String InstanceUID;
    @SerializedName("IsArchived")
    boolean IsArchived;
    @SerializedName("IsExpiredDocument")
    boolean IsExpiredDocument;
    /**
     * IsRead is an int rather than a boolean, so its values come through as numbers, and a missing
     * key reads 0.
     */
    @SerializedName("IsRead")
    int IsRead;
    @SerializedName("JobStatus")
    int JobStatus;
    /**
     * LastDecision is a list of strings, null rather than empty when the key is missing.
     */
    @SerializedName("LastDecision")
    ArrayList<String> LastDecision;
    @SerializedName("LastForwaredDate")
    String LastForwaredDate;
    @SerializedName("LastTransNote")
    String LastTransNote;
    @SerializedName("ManulAttCount")
    String ManulAttCount;
    @SerializedName("MessageStatus")
    int MessageStatus;
    @SerializedName("MessageType")
    clsTaskCorrespondenceItem MessageType;
    @SerializedName("Notes")
    String Notes;
    /**
     * The day counts come as Strings, and the last-forward count also comes as an int under
     * NumberOfDaysOfLastForwardInt; the two are separate keys and nothing here keeps them in step.
     */
    @SerializedName("NumberOfDaysCreationDate")
    String NumberOfDaysCreationDate;
    @SerializedName("NumberOfDaysOfDelaytion")
    String NumberOfDaysOfDelaytion;
    @SerializedName("NumberOfDaysOfLastForward")
    String NumberOfDaysOfLastForward;
    @SerializedName("NumberOfDaysOfLastForwardInt")
    int NumberOfDaysOfLastForwardInt;
    @SerializedName("PostFromType")
    int PostFromType;
    @SerializedName("Priority")
    clsTaskCorrespondenceItem Priority;
    @SerializedName("ReferenceNo")
    String ReferenceNo;
    /**
     * Route is a nested clsRoute object, null when its key is absent.
     */
    @SerializedName("Route")
    clsRoute Route;
    @SerializedName("Secrecy")
    clsTaskCorrespondenceItem Secrecy;
    @SerializedName("SendType")
    String SendType;

    @SerializedName("SubMessageType")
    int SubMessageType;
    @SerializedName("Subject")
    String Subject;
    @SerializedName("SyncGUID")
    String SyncGUID;
    @SerializedName("SystemNo")
    String SystemNo;
    @SerializedName("TemplateName")
    String TemplateName;
    @SerializedName("ToUserName")
    String ToUserName;
    @SerializedName("UID")
    String UID;
    @SerializedName("UnderProcesing")
    boolean UnderProcesing;
    @SerializedName("ViewOnly")
    boolean ViewOnly;
    boolean IsChecked;
    public String getCreationDate() {
        return CreationDate;
    }

    public String getCurrentUser() {
        return CurrentUser;
    }


    public boolean isChecked() {
        return IsChecked;
    }

    public String getSubject() {
        return Subject;
    }

    public String getUID() {
        return UID;
    }

    public void setChecked(boolean checked) {
        IsChecked = checked;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }



}
