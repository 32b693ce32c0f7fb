/*
 * Gson-mapped linked document entry carrying every JSON key clsTask has plus ArchivedDocumentID
 * and NumberOfPages. Getters expose the activity, creation details, document ID, subject, UID and
 * main-document flag; setDocID and setUID are the only setters.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsTaskCorrLinksListItem implements Serializable {


    @SerializedName("ActivityUID")
    String ActivityUID;
    @SerializedName("ArchivedDocumentID")
    String ArchivedDocumentID;
    @SerializedName("Assignedto")
    String Assignedto;
    @SerializedName("Code")
    String Code;
    /**
     * CreationDate and CreationUser are raw Strings that their getters return unchanged, with no
     * parsing.
     */
    @SerializedName("CreationDate")
    String CreationDate;
    @SerializedName("CreationUser")
    String CreationUser;
    @SerializedName("DocID")
    String DocID;
    @SerializedName("DocRef")
    String DocRef;
    @SerializedName("DocSubject")
    String DocSubject;
    @SerializedName("DocTypeID")
    String DocTypeID;
    @SerializedName("Flags")
    int Flags;
    @SerializedName("IsProjectArchived")
    boolean IsProjectArchived;
    @SerializedName("LinkTYPE")
    int LinkTYPE;
    /**
     * MainDoc is a primitive, so isMainDoc returns false both when the server sends false and when
     * the key is absent.
     */
    @SerializedName("MainDoc")
    boolean MainDoc;
    @SerializedName("Notes")
    String Notes;
    @SerializedName("NumberOfPages")
    int NumberOfPages;
    @SerializedName("ObjectID")
    String ObjectID;
    @SerializedName("ProjectName")
    String ProjectName;
    @SerializedName("Subject")
    String Subject;
    @SerializedName("TemplateName")
    String TemplateName;
    /**
     * UID and DocID are separate keys: getUID and setUID work on UID, getDocID and setDocID on
     * DocID.
     */
    @SerializedName("UID")
    String UID;

    public String getActivityUID() {
        return ActivityUID;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public String getCreationUser() {
        return CreationUser;
    }

    public String getDocID() {
        return DocID;
    }

    public String getDocSubject() {
        return DocSubject;
    }

    public String getUID() {
        return UID;
    }

    public boolean isMainDoc() {
        return MainDoc;
    }

    public void setDocID(String docID) {
        DocID = docID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }
}
