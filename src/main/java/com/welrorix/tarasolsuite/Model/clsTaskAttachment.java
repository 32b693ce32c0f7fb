/*
 * Gson-mapped file attachment on a task, with its caption, path, file UID, creator and modifier
 * details, plus the Code and ExceptionMessage of a server reply. Eight fields have getters and
 * only FileCaption and FileUID have setters; dates stay raw Strings and Flags reads 0 when
 * missing.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsTaskAttachment implements Serializable {

    @SerializedName("Code")
    String Code;
    @SerializedName("CreationDate")
    String CreationDate;
    @SerializedName("CreationUser")
    String CreationUser;
    @SerializedName("CreationUserFullName")
    String CreationUserFullName;
    @SerializedName("DocUID")
    String DocUID;
    @SerializedName("ExceptionMessage")
    String ExceptionMessage;
    @SerializedName("FileCaption")
    String FileCaption;
    @SerializedName("FilePath")
    String FilePath;
    @SerializedName("FileUID")
    String FileUID;
    @SerializedName("Flags")
    int Flags;
    @SerializedName("ModifyDate")
    String ModifyDate;
    @SerializedName("ModifyUser")
    String ModifyUser;
    @SerializedName("ModifyUserFullName")
    String ModifyUserFullName;
    @SerializedName("Note")
    String Note;
    @SerializedName("ObjectID")
    String ObjectID;
    @SerializedName("ObjectType")
    String ObjectType;
    @SerializedName("Title")
    String Title;
    @SerializedName("Type")
    String Type;
    /**
     * UID and FileUID are separate JSON keys with separate getters, getUID and getFileUID, so one
     * cannot stand in for the other.
     */
    @SerializedName("UID")
    String UID;


    public String getCode() {
        return Code;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public String getCreationUser() {
        return CreationUser;
    }

    public String getExceptionMessage() {
        return ExceptionMessage;
    }

    public String getFileCaption() {
        return FileCaption;
    }

    public String getFilePath() {
        return FilePath;
    }

    public String getFileUID() {
        return FileUID;
    }

    public String getUID() {
        return UID;
    }

    public void setFileCaption(String fileCaption) {
        FileCaption = fileCaption;
    }

    public void setFileUID(String fileUID) {
        FileUID = fileUID;
    }
}
