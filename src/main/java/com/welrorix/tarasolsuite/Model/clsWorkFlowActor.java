/*
 * Models one actor assigned to a workflow stage, with names in two variants, a numeric type and
 * several ids. Equality is by UID alone.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsWorkFlowActor implements Serializable{
    @SerializedName(value = "EName")
    String EName;
    @SerializedName(value = "LName")
    String LName;

    @SerializedName(value="Type")
    int Type;
    @SerializedName(value = "UID")
    String UID;

    @SerializedName(value = "ActorID")
    String ActorID;
    @SerializedName(value = "StageID")
    String StageID;

    public String getEName() {
        return EName;
    }

    public String getLName() {
        return LName;
    }

    /**
     * Only UID decides, as in the workflow and stage classes, so the same actor UID listed under
     * two stages compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof  clsWorkFlowActor){
            clsWorkFlowActor mo = (clsWorkFlowActor) o;
            return UID.equals(mo.UID);
        }
        return false;
    }
}
