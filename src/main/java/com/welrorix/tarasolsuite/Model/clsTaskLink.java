/*
 * Represents a link attached to a task, with its title, URL, project and audit fields, read from
 * JSON by Gson or built in code through its setters. Code, ExceptionMessage and DocUID have
 * getters but no setters, while ModifyDate and ModifyUser have setters but no getters.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsTaskLink implements Serializable {

    @SerializedName("CreationDate")
    String CreationDate;
    @SerializedName("CreationUser")
    String CreationUser;
    @SerializedName("Code")
    String Code;
    @SerializedName("DocUID")
    String DocUID;
    @SerializedName("ExceptionMessage")
    String ExceptionMessage;
    @SerializedName("ModifyDate")
    String ModifyDate;
    @SerializedName("ModifyUser")
    String ModifyUser;
    @SerializedName("ProjectID")
    String ProjectID;
    @SerializedName("Title")
    String Title;
    @SerializedName("UID")
    String UID;
    @SerializedName("Url")
    String Url;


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

    public String getProjectID() {
        return ProjectID;
    }

    public String getTitle() {
        return Title;
    }

    public String getUID() {
        return UID;
    }

    public String getUrl() {
        return Url;
    }

    /**
     * Setters write straight to the fields with no checks, so null or empty values pass unchanged
     * to whatever later reads or serializes the object.
     */
    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }

    public void setCreationUser(String creationUser) {
        CreationUser = creationUser;
    }

    public void setModifyDate(String modifyDate) {
        ModifyDate = modifyDate;
    }

    public void setModifyUser(String modifyUser) {
        ModifyUser = modifyUser;
    }

    public void setProjectID(String projectID) {
        ProjectID = projectID;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * "this." is needed because the parameter UID shadows the field of the same name; the other
     * setters use differently cased parameter names.
     */
    public void setUID(String UID) {
        this.UID = UID;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
