/*
 * A list item that Gson reads from JSON or that the second constructor builds from a
 * clsPropertyObj. The conversion picks a UID and an E and L name pair from whichever fields the
 * property object has. It also copies the property's delete permission into isAllowDelete, which
 * isEnabled reports.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsItemsListObject {

    public clsItemsListObject() {
    }

    public clsItemsListObject(clsPropertyObj propertyObj) {
        // Uses the property's Value when it has no UID, so an object that has only Value still
        // gets an identifier; when both are null, uID stays null.
        this.uID = propertyObj.getUid()!=null?propertyObj.getUid():propertyObj.getValue();


        // Names come from EName and LName when EName is set, otherwise from EText and LText,
        // otherwise from empty strings. Only the E side decides, so EName "A" with a null LName
        // gives lName null.
        if(propertyObj.getEName()!=null){
            this.eName = propertyObj.getEName();
            this.lName = propertyObj.getLName();
        }
        else if (propertyObj.getEText()!=null){
            this.eName = propertyObj.getEText();
            this.lName = propertyObj.getLText();
        }
        else{
            this.eName ="";
            this.lName = "";
        }
        // Delete is allowed when there are no dependencies; otherwise getAllowDelete decides.
        isAllowDelete = propertyObj.getDependencies()==null || propertyObj.getDependencies().getAllowDelete();

    }

    @SerializedName("ETitle")
    private String eTitle;

    @SerializedName("IsSuggestion")
    private boolean isSuggestion ;

    @SerializedName("IsFavorite")
    private boolean isFavorite;

    @SerializedName("UID")
    private String uID;

    @SerializedName("EName")
    private String eName;

    @SerializedName("LName")
    private String lName;

    @SerializedName("LTitle")
    private String lTitle;

    @SerializedName("Code")
    private String code;

    @SerializedName("ObjectType")
    private String objectType;

    @SerializedName("Rank")
    private Integer rank;

    @SerializedName("Flags")
    private Integer flags;


    /**
     * These are typed Object, so Gson stores any JSON shape there, and no getter reads them.
     */
    @SerializedName("ParentUID")
    private Object parentUID;

    @SerializedName("ParentEName")
    private Object parentEName;

    @SerializedName("ParentLName")
    private Object parentLName;

    @SerializedName("BlockChainAccAddress")
    private Object blockChainAccAddress;

    @SerializedName("ErrorMessage")
    private Object errorMessage;

    @SerializedName(value = "Type")
    private int Type;


    /**
     * Starts true, so objects made by the no-argument constructor or by Gson without this key
     * report enabled; the converting constructor is the only place in this class that changes it.
     */
    private boolean isAllowDelete= true;
    @SerializedName("ArcMateClassificationKey")
    private String ArcMateClassificationKey;
    @SerializedName("ArcMateClassificationName")
    private String ArcMateClassificationName;
    @SerializedName("ArcMateClassificationUID")
    private String ArcMateClassificationUID;
    @SerializedName("ArcMateClassificationParentId")
    private String ArcMateClassificationParentId;


    public String getClassificationUid() {
        return ArcMateClassificationUID;
    }

    public String getArcMateClassificationKey() {
        return ArcMateClassificationKey;
    }

    public String getClassificationName() {
        return ArcMateClassificationName;
    }

    public String getEName() {
        return eName;
    }
    public String getLName() {
        return lName;
    }
    public int getType() {
        return Type;
    }
    public String getUID() {
        return uID;
    }
    /**
     * Reports isAllowDelete under another name.
     */
    public boolean isEnabled() {
        return isAllowDelete;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isSuggestion() {
        return isSuggestion;
    }
}
