/*
 * Classification entry that Gson fills from JSON, holding names, codes, parent links, flags and
 * untyped form and role data. The second constructor builds an entry from a clsPropertyObj. Only
 * uid, names, parent id and the parent and child flags are exposed.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsClassificationListItem {

    @SerializedName("ENameAndCode")
    private String eNameAndCode = null;
    @SerializedName("Code")
    private String code;
    @SerializedName("Notes")
    private String notes;
    @SerializedName("IsParent")
    private boolean isParent;
    @SerializedName("ParentEName")
    private String parentEName;
    @SerializedName("FormsList")
    private Object formsList;
    @SerializedName("ChildWithOutParent")
    private boolean childWithOutParent;
    @SerializedName("EName")
    private String eName;
    @SerializedName("LNameAndCode")
    private String lNameAndCode;
    /**
     * Initialised to false so that an entry without a "HasChilds" key reports no children.
     */
    @SerializedName("HasChilds")
    private boolean HasChilds = false;
    @SerializedName("ParentLName")
    private String parentLName;
    @SerializedName("RolesList")
    private Object rolesList;
    @SerializedName("LName")
    private String lName;
    @SerializedName("Hide")
    private boolean hide;
    @SerializedName("FormsValue")
    private Object formsValue;
    @SerializedName("RolesValue")
    private Object rolesValue;
    @SerializedName("UID")
    private String uID;
    @SerializedName("Special")
    private boolean special;

    public clsClassificationListItem() { }

    /**
     * Takes the uid from getUid, or from getValue when getUid is null. Names come from the
     * EName/LName pair when EName is set, otherwise from the EText/LText pair when EText is set,
     * and otherwise both are set to "".
     */
    public clsClassificationListItem(clsPropertyObj propertyObj) {

        this.uID = propertyObj.getUid() != null ? propertyObj.getUid() : propertyObj.getValue();
        if (propertyObj.getEName() != null){
            this.eName = propertyObj.getEName();
            // LName is copied as it is, so it can be null here even though EName is not.
            this.lName = propertyObj.getLName();

        }else if(propertyObj.getEText() != null) {
            this.eName = propertyObj.getEText();
            this.lName = propertyObj.getLText();
        }else {
            this.eName = "";
            this.lName = "";
        }
    }

    /**
     * Returns the value read from the "ParentID" key, declared at the end of the class.
     */
    public String getParentUid() {
        return parentID;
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

    public boolean hasChildren() {
        return HasChilds;
    }

    public boolean isParent() {
        return isParent;
    }

    @SerializedName("ParentID")
    private String parentID;
}
