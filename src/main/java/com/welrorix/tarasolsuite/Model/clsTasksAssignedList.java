/*
 * Models one assigned task as delivered by Gson, with project, stage, status, priority, dates and
 * assignees. Most fields are private and only a subset has getters. Progress and Status also have
 * setters so a caller can update an item in place. MethodName has no @SerializedName and is set
 * through setMethodName.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class clsTasksAssignedList implements Serializable {

    /**
     * Compared against getType(): a Type of 1 marks a main task and 0 a sub task, so a JSON item
     * lacking "Type" defaults to 0 and reads as a sub task. Because these fields are static, Gson
     * neither reads nor writes them.
     */
    public static int TYPE_MAIN_TASK = 1;
    public static int TYPE_SUP_TASK = 0;


    @SerializedName("ActualDays")
    String ActualDays;
    @SerializedName("Category")
    String Category;
    @SerializedName("Code")
    String Code;
    @SerializedName("CategoryName")
    String CategoryName;

    @SerializedName("ActualFinish")
    private String ActualFinish;
    @SerializedName("AssignDate")
    private String AssignDate;
    @SerializedName("AssignedFrom")
    private String AssignedFrom;
    /**
     * The key "AssignedtoList" fills AssignedToList with clsTaskAssignedtoList entries; it stays
     * null when the key is absent.
     */
    @SerializedName("AssignedtoList")
    private ArrayList<clsTaskAssignedtoList> AssignedToList;
    /**
     * The key here is "Assignedto", whereas clsTasksSentList reads "Assignto" into its field of
     * the same name.
     */
    @SerializedName("Assignedto")
    private String Assignto;
    @SerializedName("AssigntoTypeID")
    private String AssigntoTypeID;
    @SerializedName("ComingFromName")
    private String ComingFromName;
    @SerializedName("CreatedFromName")
    private String CreatedFromName;
    @SerializedName("CreatedFrom")
    private String CreatedFrom;
    @SerializedName("CreationDate")
    private String CreationDate;
    @SerializedName("CreationUser")
    private String CreationUser;
    @SerializedName("DeadLine")
    private String DeadLine;
    @SerializedName("DepartmentName")
    private String DepartmentName;
    @SerializedName("EstimateFinish")
    private String EstimateFinish;
    /**
     * Boxed Integer, so a missing "Estimatetime" key gives null, and unboxing getEstimatetime()
     * into an int would throw NullPointerException. clsTasksSentList stores the same key as a
     * primitive int that defaults to 0.
     */
    @SerializedName("Estimatetime")
    private Integer Estimatetime;
    @SerializedName("Flags")
    private int Flags;
    @SerializedName("HasLinkedDocs")
    private String HasLinkedDocs;
    @SerializedName("ISCreator")
    String ISCreator;
    @SerializedName("Level")
    String Level;
    @SerializedName("MainDocComingFromID")
    private String MainDocComingFromID;
    @SerializedName("MainDocSubject")
    private String MainDocSubject;
    @SerializedName("MainDocUID")
    private String MainDocUID;
    @SerializedName("ModifyDate")
    private String ModifyDate;
    @SerializedName("ModifyUser")
    private String ModifyUser;
    @SerializedName("Name")
    String Name;
    @SerializedName("Note")
    private String Note;
    @SerializedName("OutlookID")
    String OutlookID;
    @SerializedName("Parent")
    String Parent;
    @SerializedName("ParentName")
    String ParentName;
    @SerializedName("PriorityName")
    String PriorityName;
    @SerializedName("Priorityorder")
    int Priorityorder;
    @SerializedName("Taskparents")
    String Taskparents;
    @SerializedName("Progress")
    private int Progress;

    @SerializedName("NotifyMeByEmail")
    boolean NotifyMeByEmail;
    @SerializedName("NotifyMeBySMS")
    boolean NotifyMeBySMS;
    @SerializedName("NotifyMeByTaskManagement")
    boolean NotifyMeByTaskManagement;
    /**
     * Primitive int, so an absent "Status" key reads as 0; setStatus only changes this local
     * field.
     */
    @SerializedName("Status")
    int Status;
    @SerializedName("hasAssignEditor")
    private String hasAssignEditor;

    @SerializedName("LName")
    String LName;

    @SerializedName("ProjectName")
    private String ProjectName;
    @SerializedName("ProjectLName")
    private String ProjectLName;
    @SerializedName("ProjectID")
    String ProjectID;
    @SerializedName("ProjectPrivilege")
    private int ProjectPrivilege;
    @SerializedName("ProgressName")
    String ProgressName;
    @SerializedName("StageID")
    private String StageID;
    @SerializedName("StageName")
    private String StageName;
    @SerializedName("StageLName")
    private String StageLName;
    @SerializedName("StatusName")
    String StatusName;
    @SerializedName("StartDate")
    private String StartDate;
    @SerializedName("Subject")
    private String Subject;

    @SerializedName("TLName")
    private String TLName;

    /**
     * The JSON key "TName" maps to taskName, which getTaskName returns.
     */
    @SerializedName("TName")
    private String taskName;

    @SerializedName("TaskAge")
    private int TaskAge;


    @SerializedName("TaskProgressName")
    private String TaskProgressName;

    @SerializedName("TaskStatusName")
    private String TaskStatusName;

    @SerializedName("Type")
    int Type;


    @SerializedName("UserID")
    private String UserID;
    @SerializedName("UID")
    private String UID;


    String MethodName;

    public String getAssignedFrom() {
        return AssignedFrom;
    }

    public ArrayList<clsTaskAssignedtoList> getAssignedToList() {
        return AssignedToList;
    }


    public String getCode() {
        return Code;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public String getCreationUser() {
        return CreationUser;
    }

    public Integer getEstimatetime() {
        return Estimatetime;
    }

    public String getMethodName() {
        return MethodName;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public String getModifyUser() {
        return ModifyUser;
    }

    /**
     * Returns 0 when "Progress" was absent; setProgress replaces the value with no range check.
     */
    public int getProgress() {
        return Progress;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public int getStatus() {
        return Status;
    }

    public String getStatusName() {
        return StatusName;
    }

    public String getSubject() {
        return Subject;
    }


    public String getTaskName() {
        return taskName;
    }

    public int getType() {
        return Type;
    }

    public String getUID() {
        return UID;
    }

    public void setMethodName(String methodName) {
        MethodName = methodName;
    }

    public void setProgress(int progress) {
        Progress = progress;
    }

    public void setStatus(int status) {
        Status = status;
    }

}
