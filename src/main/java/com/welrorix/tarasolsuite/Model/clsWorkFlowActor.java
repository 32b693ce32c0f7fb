package com.welrorix.tarasolsuite.Model;

import com.google.gson.v.c_2;

import java.io.Serializable;

public class clsWorkFlowActor implements Serializable{
    @c_2(value = "EName")
    String EName;
    @c_2(value = "LName")
    String LName;

    @c_2(value="Type")
    int Type;
    @c_2(value = "UID")
    String UID;

    @c_2(value = "ActorID")
    String ActorID;
    @c_2(value = "StageID")
    String StageID;

    public String getEName() {
        return EName;
    }

    public String getLName() {
        return LName;
    }

    /**
     * Equality compares UID only. The receiver's UID must be non-null; ActorID and StageID play no
     * part.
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
