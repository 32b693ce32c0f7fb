package com.welrorix.tarasolsuite.Model;

import com.google.gson.v.c_2;

public class clsWorkFlowSignatureActors {
    @c_2("ActorType")
    private Integer actorType;
    @c_2("EName")
    private String eName;
    @c_2("LName")
    private String lName;
    @c_2("UID")
    private String uID;

    @c_2("NickName")
    private String nickName;
    @c_2("UserName")
    private String userName;

    /**
     * Copies the actor ID, type and both names from a signature stage. The stage's actor ID
     * becomes uID, and nickName and userName stay null.
     */
    public clsWorkFlowSignatureActors(clsSignatureStages clsSignatureStageItem){
        this.uID = clsSignatureStageItem.getActorID();
        this.actorType = clsSignatureStageItem.getActorType();
        this.eName = clsSignatureStageItem.getActorEName();
        this.lName = clsSignatureStageItem.getActorLName();

    }
    /**
     * Leaves every field null.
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
