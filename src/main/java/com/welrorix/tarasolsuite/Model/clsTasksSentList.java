/*
 * Models one sent task filled by Gson. It has the same kind of project, stage, status, priority
 * and assignee data as clsTasksAssignedList, but most fields are package-private and some keys and
 * types differ. Progress and Status have setters for local updates, and MethodName, which lacks
 * @SerializedName, is written by setMethodName.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class clsTasksSentList implements Serializable {

    /**
     * Compared against getType(): a "Type" of 1 marks a main task, and a missing key leaves Type
     * at 0, equal to TYPE_SUP_TASK. Gson skips static fields, so these never appear in the JSON.
     */
    public static int TYPE_MAIN_TASK = 1;
    public static int TYPE_SUP_TASK = 0;


    @SerializedName("ActualDays")
    String ActualDays;
    @SerializedName("LName")
    String LName;
    @SerializedName("StageLName")
    String StageLName;
    @SerializedName("ModifyDate")
    String ModifyDate;
    @SerializedName("Category")
    String Category;
    @SerializedName("CreationDate")
    String CreationDate;
    @SerializedName("CategoryName")
    String CategoryName;
    @SerializedName("Code")
    String Code;
    @SerializedName("ActualFinish")
    String ActualFinish;
    @SerializedName("AssignDate")
    String AssignDate;
    @SerializedName("AssignedFrom")
    String AssignedFrom;
    /**
     * The only private field here; it is reached through getAssignedToList and is null when the
     * key is absent.
     */
    @SerializedName("AssignedtoList")
    private ArrayList<clsTaskAssignedtoList> AssignedToList;
    /**
     * Read from the key "Assignto", not "Assignedto" as in clsTasksAssignedList.
     */
    @SerializedName("Assignto")
    String Assignto;
    @SerializedName("AssigntoTypeID")
    String AssigntoTypeID;
    @SerializedName("ComingFromName")
    String ComingFromName;


    /**
     * CreationFrom is read as an int, and CreationFromStr is read as a separate string from its
     * own key; nothing here derives one from the other.
     */
    @SerializedName("CreationFrom")
    int CreationFrom;
    @SerializedName("CreationFromStr")
    String CreationFromStr;
    @SerializedName("CreationUser")
    String CreationUser;
    @SerializedName("DeadLine")
    String DeadLine;
    @SerializedName("DepartmentName")
    String DepartmentName;
    @SerializedName("EstimateFinish")
    String EstimateFinish;
    @SerializedName("HasLinkedDocs")
    String HasLinkedDocs;
    @SerializedName("ISCreator")
    String ISCreator;
    @SerializedName("Level")
    String Level;
    @SerializedName("MainDocComingFromID")
    String MainDocComingFromID;
    @SerializedName("MainDocSubject")
    String MainDocSubject;
    @SerializedName("MainDocUID")
    String MainDocUID;
    @SerializedName("ModifyUser")
    String ModifyUser;
    @SerializedName("Name")
    String Name;
    @SerializedName("Note")
    String Note;
    @SerializedName("OutlookID")
    String OutlookID;
    @SerializedName("Parent")
    String Parent;
    @SerializedName("ParentName")
    String ParentName;
    /**
     * Priority and Priorityorder are primitive ints, so both read 0 when their keys are absent.
     */
    @SerializedName("Priority")
    int Priority;
    @SerializedName("PriorityName")
    String PriorityName;
    @SerializedName("Priorityorder")
    int Priorityorder;
    @SerializedName("Progress")
    int Progress;
    @SerializedName("ProgressName")
    String ProgressName;
    @SerializedName("ProjectID")
    String ProjectID;
    @SerializedName("ProjectLName")
    String ProjectLName;
    @SerializedName("ProjectName")
    String ProjectName;
    @SerializedName("ProjectPrivilege")
    int ProjectPrivilege;
    @SerializedName("StageID")
    String StageID;
    @SerializedName("StageName")
    String StageName;
    @SerializedName("StartDate")
    String StartDate;
    @SerializedName("Status")
    int Status;
    @SerializedName("StatusName")
    String StatusName;
    @SerializedName("Subject")
    String Subject;
    @SerializedName("Taskparents")
    String Taskparents;
    @SerializedName("TLName")
    String TLName;
    @SerializedName("TName")
    String TName;
    @SerializedName("TaskAge")
    int TaskAge;
    @SerializedName("TaskProgressName")
    String TaskProgressName;
    @SerializedName("TaskStatusName")
    String TaskStatusName;
    @SerializedName("Type")
    int Type;
    @SerializedName("UserID")
    String UserID;
    @SerializedName("UID")
    String UID;
    @SerializedName("hasAssignEditor")
    String hasAssignEditor;
    String MethodName;


    /**
     * The key "Estimatetime" goes into a primitive int, so a missing key reads as 0 rather than
     * null as in clsTasksAssignedList; getEstimateTime returns it.
     */
    @SerializedName("Estimatetime")
    int ESTIMATETIME;

    /**
     * Notification flags default to false when their keys are absent.
     */
    @SerializedName("NotifyMeByEmail")
    boolean NotifyMeByEmail;
    @SerializedName("NotifyMeBySMS")
    boolean NotifyMeBySMS;
    @SerializedName("NotifyMeByTaskManagement")
    boolean NotifyMeByTaskManagement;


    public ArrayList<clsTaskAssignedtoList> getAssignedToList() {
        return AssignedToList;
    }

    public String getAssignto() {
        return Assignto;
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

    public int getEstimateTime() {
        return ESTIMATETIME;
    }

    public String getHasAssignEditor() {
        return hasAssignEditor;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public String getModifyUser() {
        return ModifyUser;
    }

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


    public String getTName() {
        return TName;
    }

    public int getType() {
        return Type;
    }

    /**
     * Returns the same value as getUID; both read the UID field.
     */
    public String getTaskId() {
        return UID;
    }

    public String getUID() {
        return UID;
    }

    public void setMethodName(String methodName) {
        MethodName = methodName;
    }

    /**
     * Overwrites the local field with no range check; this call sends nothing anywhere.
     */
    public void setProgress(int progress) {
        Progress = progress;
    }

    public void setStatus(int status) {
        Status = status;
    }

}
