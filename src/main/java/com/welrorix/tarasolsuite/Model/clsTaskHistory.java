/*
 * Carries one history entry of a task as read from JSON by Gson: the action, the user, the changed
 * value name and value, and the task's project, stage and status names. No getters are declared
 * and the fields are package-private, so only code in this package or reflective tools like Gson
 * read them. A key absent from the JSON leaves its field null.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsTaskHistory implements Serializable {


    @SerializedName("UID")
    String UID;
    @SerializedName("ACTION")
    String ACTION;
    @SerializedName("UserID")
    String UserID;
    @SerializedName("ValueName")
    String ValueName;
    @SerializedName("Value")
    String Value;
    @SerializedName("DateTime")
    String DateTime;
    @SerializedName("ActionName")
    String ActionName;
    @SerializedName("TaskDescription")
    String TaskDescription;
    @SerializedName("TaskID")
    String TaskID;
    @SerializedName("ProjectID")
    String ProjectID;
    @SerializedName("ProjectName")
    String ProjectName;
    @SerializedName("ProjectLName")
    String ProjectLName;
    @SerializedName("StageID")
    String StageID;
    @SerializedName("StageName")
    String StageName;
    @SerializedName("StageLName")
    String StageLName;
    @SerializedName("StatusName")
    String StatusName;
    @SerializedName("ParentName")
    String ParentName;
    @SerializedName("TName")
    String TName;
    @SerializedName("TLName")
    String TLName;

}
