/*
 * Holds a set of task management privileges, one String per privilege, mapped by Gson from JSON
 * keys that lack the m prefix used by the field names. Unlike its neighbours it does not implement
 * Serializable, so a Serializable object holding one of these cannot be written by Java
 * serialization. Only four privileges have getters; the rest are reachable only from this package
 * or by reflection.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsTaskManagementPrivileges {

    @SerializedName("Projects")
    String mProjects;
    @SerializedName("Stages")
    String mStages;
    @SerializedName("Status")
    String mStatus;
    @SerializedName("Categories")
    String mCategories;
    @SerializedName("Tasks")
    String mTasks;
    @SerializedName("Reports")
    String mReports;
    @SerializedName("Setting")
    String mSetting;
    @SerializedName("StatisticReport")
    String mStatisticReport;
    @SerializedName("ProductivityReport")
    String mProductivityReport;
    @SerializedName("TasksInMyDepartment")
    String mTasksInMyDepartment;
    @SerializedName("AddAttachments")
    String mAddAttachments;
    @SerializedName("AddAttachmentsToSentTasks")
    String mAddAttachmentsToSentTasks;
    @SerializedName("CreateProject")
    String mCreateProject;
    @SerializedName("Share")
    String mShare;
    @SerializedName("StagesTree")
    String mStagesTree;
    @SerializedName("TaskCorrLinks")
    String mTaskCorrLinks;
    @SerializedName("AssignToMyDep")
    String mAssignToMyDep;


    @SerializedName("TaskDiagram")
    String mTaskDiagram;
    @SerializedName("OpenCorrFromLinks")
    String mOpenCorrFromLinks;
    @SerializedName("ActiveTasksReport")
    String mActiveTasksReport;
    @SerializedName("IncomingCorrsTasksReport")
    String mIncomingCorrsTasksReport;
    @SerializedName("ActualWorkReport")
    String mActualWorkReport;
    @SerializedName("SendSMS")
    String mSendSMS;
    @SerializedName("SendEmail")
    String mSendEmail;

    /**
     * These four keys keep their "has" prefix in the JSON as well, unlike the keys above.
     */
    @SerializedName("hasViewAttachmentsInSecretCorrPrivilege")
    String mhasViewAttachmentsInSecretCorrPrivilege;
    @SerializedName("hasDeleteAttachmentsPrivilege")
    String mhasDeleteAttachmentsPrivilege;
    @SerializedName("hasAddAttachmentsPrivilege")
    String mhasAddAttachmentsPrivilege;
    @SerializedName("hasViewAttachmentsPrivilege")
    String mhasViewAttachmentsPrivilege;


    /**
     * Returns the raw string as received, or null when the key was absent; callers interpret the
     * value themselves.
     */
    public String getAddAttachments() {
        return mAddAttachments;
    }

    public String getAddAttachmentsToSentTasks() {
        return mAddAttachmentsToSentTasks;
    }

    public String getAssignToMyDep() {
        return mAssignToMyDep;
    }

    public String getOpenCorrFromLinks() {
        return mOpenCorrFromLinks;
    }
}
