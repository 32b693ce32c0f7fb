/*
 * Holds one correspondence type that Gson builds from a JSON object, filling each field from the
 * key named in its @SerializedName annotation rather than from the Java field name. Flags arrive
 * as boxed Boolean or Integer, and settings of unknown shape arrive as Object. Because of the
 * boxed types, a key missing from the JSON leaves its field null instead of false or zero. Callers
 * read only the message type, EName, LName and UID through getters, and every other field stays
 * inside the object after parsing.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills the private fields by reflection after creating the object with the implicit
 * no-argument constructor, so no setters are needed for parsing.
 */
public class clsCorrespondenceTypeList {

    //region Variables
    @SerializedName("AddressToStatus")
    private Integer addressToStatus;

    /**
     * Object-typed fields accept any JSON value. Gson turns a JSON object into a map, an array
     * into a list, a number into a Double and a string into a String, so a reader must check the
     * runtime type before casting.
     */
    @SerializedName("ApproveByRole")
    private Object approveByRole;

    @SerializedName("ApproveForward")
    private Boolean approveForward;

    @SerializedName("ClassificationID")
    private Object classificationID;

    @SerializedName("Code")
    private String code;

    /**
     * Declared Integer, not Boolean, so only a JSON number or null parses here; a JSON true or
     * false under this key makes Gson throw a syntax exception.
     */
    @SerializedName("CopyToApprove")
    private Integer copyToApprove;

    @SerializedName("CopyToRole")
    private Object copyToRole;

    @SerializedName("CopyToRolesExpand")
    private Boolean copyToRolesExpand;

    @SerializedName("CounterID")
    private Object counterID;

    @SerializedName("DefaultExternalPosID")
    private String defaultExternalPosID;

    @SerializedName("DefaultInternalPosID")
    private String defaultInternalPosID;

    @SerializedName("DefaultLockAfterFirstSignature")
    private Boolean defaultLockAfterFirstSignature;

    @SerializedName("DefaultNotifyAddressToBCCByEmail")
    private Boolean defaultNotifyAddressToBCCByEmail;

    @SerializedName("DefaultNotifyAddressToByEmail")
    private Boolean defaultNotifyAddressToByEmail;

    @SerializedName("DefaultNotifyCopyToByEmail")
    private Boolean defaultNotifyCopyToByEmail;

    @SerializedName("DefaultNotifyEmail")
    private Boolean defaultNotifyEmail;

    @SerializedName("DefaultNotifySms")
    private Boolean defaultNotifySms;

    @SerializedName("DefaultNotifyTarasol")
    private Boolean defaultNotifyTarasol;

    @SerializedName("DefaultReplyForm")
    private Object defaultReplyForm;

    @SerializedName("DefaultSharedCreate")
    private Integer defaultSharedCreate;

    @SerializedName("DepLevel")
    private Integer depLevel;

    @SerializedName("ECategoryName")
    private String eCategoryName;

    @SerializedName("EName")
    private String eName;

    @SerializedName("EZIFlowTemplateName")
    private String eZIFlowTemplateName;

    @SerializedName("EnableMultiReply")
    private Boolean enableMultiReply;

    @SerializedName("EnableWorkFlow")
    private Integer enableWorkFlow;

    @SerializedName("EsclateLevel")
    private Integer esclateLevel;

    @SerializedName("ExpiryPeriod")
    private Integer expiryPeriod;

    @SerializedName("FinishByRole")
    private Object finishByRole;

    @SerializedName("ForcedAddressTo")
    private Object forcedAddressTo;

    @SerializedName("GenRefNumAfterApproval")
    private Boolean genRefNumAfterApproval;

    @SerializedName("GenRefNumBeforeApproval")
    private Boolean genRefNumBeforeApproval;

    @SerializedName("IconPath")
    private String iconPath;

    @SerializedName("InComingHTML")
    private Object inComingHTML;

    @SerializedName("IsPreventPrintTransmittal")
    private Boolean isPreventPrintTransmittal;

    @SerializedName("IsPrinting")
    private Integer isPrinting;

    @SerializedName("IsProtected")
    private Boolean isProtected;

    @SerializedName("IsPublic")
    private Integer isPublic;

    @SerializedName("LCategoryName")
    private String lCategoryName;

    @SerializedName("LName")
    private String lName;

    @SerializedName("MessageType")
    private Integer messageType;

    @SerializedName("OpAddToDep")
    private Integer opAddToDep;

    @SerializedName("OpAddToPos")
    private Integer opAddToPos;

    @SerializedName("OpAddToRole")
    private Integer opAddToRole;

    @SerializedName("Owner")
    private Object owner;

    @SerializedName("Path")
    private String path;

    @SerializedName("PathBarcode")
    private Object pathBarcode;

    @SerializedName("PathTransmittal")
    private Object pathTransmittal;

    @SerializedName("PostFromType")
    private Integer postFromType;

    @SerializedName("PreCreateParametersVar")
    private Object preCreateParametersVar;

    @SerializedName("PreCreateScriptVar")
    private Object preCreateScriptVar;

    @SerializedName("ReplyType")
    private Integer replyType;

    @SerializedName("ShowAddressTo")
    private Boolean showAddressTo;

    @SerializedName("SignedByRole")
    private Object signedByRole;

    @SerializedName("StampByRole")
    private Object stampByRole;

    @SerializedName("UID")
    private String uID;

    /**
     * Kept as Object, so a date string arrives as a plain String and is never parsed into a date
     * type.
     */
    @SerializedName("VersionDate")
    private Object versionDate;

    @SerializedName("VersionNo")
    private String versionNo;

    //endregion

//region Getters

    public Integer getMessageType() {
        // Returns the boxed value, which is null when the JSON lacked MessageType; unboxing it
        // straight into an int would then throw a NullPointerException.
        return messageType;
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
//endregion
}
