/*
 * Describes an actor for a signature step, filled either by Gson or copied from a
 * clsSignatureStages item.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsWorkFlowSignatureActors {
    @SerializedName("ActorType")
    private Integer actorType;
    @SerializedName("EName")
    private String eName;
    @SerializedName("LName")
    private String lName;
    @SerializedName("UID")
    private String uID;

    @SerializedName("NickName")
    private String nickName;
    @SerializedName("UserName")
    private String userName;

    /**
     * Copies the actor id, type and both names from the stage item. nickName and userName are not
     * set here and stay null.
     */
    public clsWorkFlowSignatureActors(clsSignatureStages clsSignatureStageItem){
        this.uID = clsSignatureStageItem.getActorId();
        this.actorType = clsSignatureStageItem.getActorType();
        this.eName = clsSignatureStageItem.getActorEName();
        this.lName = clsSignatureStageItem.getActorLName();

    }
    /**
     * Leaves every field null; without it the copying constructor would be the only one.
     */
    public clsWorkFlowSignatureActors(){

    }

    public Integer getActorType() {
        return actorType;
    }

    public String getEName() {
        return eName;
    }

    public String getLName() {
        return lName;
    }

    public String getUID() {
        return uID;
    }
}
