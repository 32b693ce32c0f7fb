/*
 * Models one stage of a workflow as Gson reads it: order, status, stage type, actors, action date
 * and owning workflow id. The int constants name the status and type codes, and getStatusColor
 * turns a status code into a display color. Setters let callers build or adjust a stage locally,
 * and equality is by UID, as in the other workflow classes.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class clsWorkFlowStage implements Serializable {
    /**
     * Status codes are 0 not done, 1 current, 2 done and 3 returned. The type codes below run 1
     * start, 2 step and 3 end.
     */
    public static final int STATUS_CURRENT_STAGE = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_NOT_DONE = 0;
    public static final int STATUS_RETURNED_STAGE = 3;
    public static final int TYPE_END = 3;

    public static final int TYPE_START = 1;
    public static final int TYPE_STEP = 2;

    @SerializedName(value = "ActionDate")
    private String ActionDate;
    @SerializedName(value = "Actors")
    private List<clsWorkFlowActor> Actors;
    @SerializedName(value = "Order")
    private int Order;
    @SerializedName(value = "StageType")
    private clsStageType stageType;
    /**
     * A missing Status key leaves 0, which reads as STATUS_NOT_DONE.
     */
    @SerializedName(value = "Status")
    private int Status;
    @SerializedName(value = "UID")
    private String UID;

    @SerializedName(value = "WorkflowID")
    private String WorkflowID;

    @SerializedName(value = "IsLinked")
    private boolean IsLinked;

    /**
     * Returns an opaque ARGB int, with alpha byte 0xff, for each known status. For example,
     * STATUS_DONE (2) gives 0xff00643a, and any code outside 0 to 3 falls to the default value.
     */
    public static int getStatusColor(int status) {
        switch (status) {
            case STATUS_CURRENT_STAGE:
                return 0xff007acc;
            case STATUS_RETURNED_STAGE:
                return 0xff615a58;
            case STATUS_DONE:
                return 0xff00643a;
            case STATUS_NOT_DONE:
                return 0xff888888;
            default:
                return 0xffff0000;
        }
    }

    public String getActionDate() {
        return ActionDate;
    }

    public List<clsWorkFlowActor> getActors() {
        return Actors;
    }

    public int getOrder() {
        return Order;
    }

    public clsStageType getStageType() {
        return stageType;
    }



    /**
     * Compares only UID strings, so a stage changed through the setters still equals its earlier
     * form as long as its UID is unchanged.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof clsWorkFlowStage) {
            clsWorkFlowStage mo = (clsWorkFlowStage) o;
            return UID.equals(mo.UID);
        }
        return false;
    }

    public int getStatus() {
        return Status;
    }

    public String getWorkflowID() {
        return WorkflowID;
    }

    public void setActionDate(String actionDate) {
        ActionDate = actionDate;
    }



    public void setOrder(int order) {
        Order = order;
    }

    public void setStageType(clsStageType stageType) {
        this.stageType = stageType;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public void setWorkflowID(String workflowID) {
        WorkflowID = workflowID;
    }
}
