/*
 * Holds one signature stage as Gson reads it from JSON: the stage names, the actor assigned to it,
 * the chosen title ID and the titles open to that actor. fillFromActors copies actor fields in,
 * reset clears them, and getFormElement hands out an InputEntry kept outside the JSON.
 */
package com.welrorix.tarasolsuite.Model;

import app.forms.model.InputEntry;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class clsSignatureStages {
    @SerializedName("ActorEName")
    private String ActorEName;
    @SerializedName("ActorID")
    private String ActorID;
    @SerializedName("ActorLName")
    private String ActorLName;
    @SerializedName("ActorType")
    private Integer ActorType;
    @SerializedName("NeedUpdate")
    private Boolean NeedUpdate;
    @SerializedName("SignTitleID")
    private String SignTitleID;
    @SerializedName("StageEName")
    private String StageEName;
    @SerializedName("StageID")
    private String StageID;
    @SerializedName("StageLName")
    private String StageLName;
    @SerializedName("UserSignTitles")
    private ArrayList<clsSignatureTitles> UserSignTitles;
    /**
     * Transient, so Gson neither writes nor reads it; the initializer runs through the implicit
     * no-arg constructor, giving each stage its own entry.
     */
    private transient InputEntry bfEditText = new InputEntry();

    /**
     * Leaves StageID, both stage names, NeedUpdate and the form entry untouched; ActorType becomes
     * -1 rather than null, and UserSignTitles is replaced by a fresh empty list, so a list fetched
     * earlier keeps its old items.
     */
    public  void reset(){
        ActorID="";
        ActorType=-1;
        ActorLName="";
        ActorEName="";
        SignTitleID="";
        UserSignTitles = new ArrayList<>();
    }
    public String getActorEName() {
        return ActorEName;
    }

    public String getActorId() {
        return ActorID;
    }

    public String getActorLName() {
        return ActorLName;
    }

    public Integer getActorType() {
        return ActorType;
    }

    public InputEntry getFormElement() {
        return bfEditText;
    }

    public String getSignatureTitleId() {
        return SignTitleID;
    }

    public String getStageEName() {
        return StageEName;
    }

    public String getStageId() {
        return StageID;
    }

    public String getStageLName() {
        return StageLName;
    }

    /**
     * Returns the stored list itself, so caller changes show up here; it is null when the JSON had
     * no UserSignTitles and reset has not run.
     */
    public ArrayList<clsSignatureTitles> getUserSignTitles() {
        return UserSignTitles;
    }
    /**
     * Overwrites only the four actor fields, so SignTitleID and UserSignTitles keep their previous
     * values; entry must be non-null.
     */
    public void fillFromActors(clsWorkFlowSignatureActors entry) {
        ActorID= entry.getUID();
        ActorType= entry.getActorType();
        ActorLName= entry.getLName();
        ActorEName= entry.getEName();

    }
}
