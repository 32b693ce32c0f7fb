/*
 * Gson-mapped task flow reply holding a clsTaskResponse and the task history as clsTaskHistory
 * entries, beside Code, ExceptionMessage, creation user and title. Only Code, ExceptionMessage and
 * Response have getters, and TaskHistory is null when its key is missing.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class clsTaskFlow implements Serializable {


    @SerializedName("Code")
    String Code;
    @SerializedName("CreationUser")
    String CreationUser;
    @SerializedName("DocUID")
    String DocUID;
    @SerializedName("ExceptionMessage")
    String ExceptionMessage;
    @SerializedName("Response")
    clsTaskResponse Response;
    @SerializedName("TaskHistory")
    ArrayList<clsTaskHistory> TaskHistory;
    @SerializedName("Title")
    String Title;


    public String getCode() {
        return Code;
    }

    public String getExceptionMessage() {
        return ExceptionMessage;
    }

    public clsTaskResponse getResponse() {
        return Response;
    }
}
