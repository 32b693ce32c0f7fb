/*
 * Holds a signature stage assignment that Gson can serialize: actor type and ID, stage ID, sign
 * title ID and an update flag, all filled through setters. Equality and hashing use stageID alone,
 * so sets and maps treat two objects with the same stage as one.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsSignatureStageCorrespondence {

    @SerializedName("ActorType")
    private Integer actorType;
    @SerializedName("StageID")
    private String stageID;
    @SerializedName("ActorID")
    private String actorID;
    @SerializedName("SignTitleID")
    private String signTitleID;
    @SerializedName("NeedUpdate")
    private Boolean needUpdate;


    public void setActorId(String actorID) {
        this.actorID = actorID;
    }
    public void setActorType(Integer actorType) {
        this.actorType = actorType;
    }
    /**
     * Writes needUpdate, which is serialized under the key NeedUpdate.
     */
    public void setActive(Boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setSignatureTitleId(String signTitleID) {
        this.signTitleID = signTitleID;
    }
    public void setStageId(String stageID) {
        this.stageID = stageID;
    }

    /**
     * Two objects are equal when stageID is non-null and matches, whatever their actors. An object
     * with a null stageID equals nothing, not even itself, while hashCode gives it 0.
     */
    @Override
    public boolean equals(Object obj) {

        if(obj instanceof clsSignatureStageCorrespondence)
            if(stageID != null && stageID.equals(   ( (clsSignatureStageCorrespondence) obj).stageID)){
                return true ;
            }

        return false;
    }

    @Override
    public int hashCode() {
        return stageID != null ? stageID.hashCode() : 0;
    }
}
