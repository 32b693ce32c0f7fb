/*
 * Gson-mapped task record with document, project and activity fields as the server sends them.
 * Every date and ID stays a raw String, so CreationDate comes back in whatever format the JSON
 * carries. Flags and LinkTYPE read 0 and IsProjectArchived and MainDoc read false when their keys
 * are missing, which cannot be told apart from a sent 0 or false. Only the creation date, project
 * name and subject are exposed.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsTask {

    @SerializedName("ActivityUID")
    String ActivityUID;
    @SerializedName("Assignedto")
    String Assignedto;
    @SerializedName("Code")
    String Code;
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
    @SerializedName("MainDoc")
    boolean MainDoc;
    @SerializedName("Notes")
    String Notes;
    @SerializedName("ObjectID")
    String ObjectID;
    @SerializedName("ProjectName")
    String ProjectName;
    @SerializedName("Subject")
    String Subject;
    @SerializedName("TemplateName")
    String TemplateName;
    @SerializedName("UID")
    String UID;


    public String getCreationDate() {
        return CreationDate;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public String getSubject() {
        return Subject;
    }
}
