/*
 * Wraps a paged task listing response filled by Gson: tasks sent, tasks assigned to me and tasks
 * assigned to the department, plus status fields and paging counts.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class clsTaskMyTask implements Serializable {


    @SerializedName("Code")
    String Code;

    /**
     * The JSON key "SentTasksList" maps to the differently named field TasksSentList. Any list
     * whose key is absent stays null, so these getters may return null rather than an empty list.
     */
    @SerializedName("SentTasksList")
    List<clsTasksSentList> TasksSentList;
    @SerializedName("TasksAssignedToMeList")
    List<clsTasksAssignedList> TasksAssignedToMeList;
    @SerializedName("TasksAssignedToDepartmentList")
    List<clsTasksAssignedList> TasksAssignedToDepartmentList;

    @SerializedName("ExceptionMessage")
    String ExceptionMessage;
    @SerializedName("DocUID")
    String DocUID;

    /**
     * Paging counts arrive as strings here, while clsTaskStatusList reads the same keys as
     * Integer.
     */
    @SerializedName("NumberOfPages")
    String NumberOfPages;

    @SerializedName("CountofRecords")
    String CountofRecords;


    @SerializedName("Title")
    String Title;

    public String getCode() {
        return Code;
    }

    public String getExceptionMessage() {
        return ExceptionMessage;
    }

    public List<clsTasksAssignedList> getTasksAssignedToDepartmentList() {
        return TasksAssignedToDepartmentList;
    }

    public List<clsTasksAssignedList> getTasksAssignedToMeList() {
        return TasksAssignedToMeList;
    }

    public List<clsTasksSentList> getTasksSentList() {
        return TasksSentList;
    }
}
