/*
 * Serializable copy-to recipient, filled by Gson from JSON or built from a clsPropertyObj. Most
 * mapped fields stay private and only uid, names and several flags are exposed. isAllowDelete
 * starts as true in both constructors; only the property constructor can turn it false.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsCopyTo implements Serializable {

    public clsCopyTo(){
        isAllowDelete =true;
    }

    /**
     * The uid and name fallbacks match clsClassificationListItem: getUid, else getValue, and then
     * the EName/LName pair, the EText/LText pair, or "".
     */
    public clsCopyTo(clsPropertyObj propertyObj) {
        isAllowDelete =true;
        this.UID = propertyObj.getUid() != null ? propertyObj.getUid() : propertyObj.getValue();
        if (propertyObj.getEName() != null){
            this.EName = propertyObj.getEName();
            this.LName = propertyObj.getLName();

        }else if(propertyObj.getEText() != null) {
            this.EName = propertyObj.getEText();
            this.LName = propertyObj.getLText();
        }else {
            this.EName = "";
            this.LName = "";
        }
        // Deletion is allowed when the property has no dependencies. Otherwise it follows the
        // dependencies' getAllowDelete, so a value of false makes the recipient undeletable.
        this.isAllowDelete = propertyObj.getDependencies() == null || propertyObj.getDependencies().getAllowDelete();
    }

    @SerializedName("Type")
    private int Type;

    @SerializedName("ParentID")
    private String ParentID;
    @SerializedName("EName")
    private String EName;
    @SerializedName("UID")
    private String UID;
    @SerializedName("HasChild")
    private boolean HasChild;
    @SerializedName("SectionID")
    private int SectionID;
    @SerializedName("Code")
    private String Code;
    @SerializedName("UserName")
    private String UserName;
    @SerializedName("Rank")
    private int Rank;
    /**
     * Held here as a String, unlike the dependencies object read from clsPropertyObj in the
     * constructor.
     */
    @SerializedName("Dependencies")
    private String Dependencies;
    @SerializedName("IsSuggestion")
    private boolean IsSuggestion;
    @SerializedName("Prefered")
    private boolean Prefered;
    @SerializedName("selected")
    private boolean selected;
    @SerializedName("IsFavorite")
    private boolean IsFavorite;
    @SerializedName("HasBlockchain")
    private boolean HasBlockchain;
    @SerializedName("Order")
    private Double Order;
    @SerializedName("LName")
    private String LName;
    /**
     * index and isAllowDelete carry no SerializedName, and they are not transient, so Gson still
     * writes them under their field names.
     */
    private int       index;
    private boolean   isAllowDelete;

    public String getEName() {
        return EName;
    }

    public String getLName() {
        return LName;
    }

    public String getUID() {
        return UID;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getAllowDelete() {
        return isAllowDelete;
    }

    public boolean isFavorite() {
        return IsFavorite;
    }

    public boolean isSuggestion() {
        return IsSuggestion;
    }

    public void setAllowDelete(boolean allowDelete) {
        isAllowDelete = allowDelete;
    }

    public void setEName(String EName) {
        this.EName = EName;
    }

    public void setLName(String LName) {
        this.LName = LName;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }


}
