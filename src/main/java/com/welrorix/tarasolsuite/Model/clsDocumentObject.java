/*
 * Holds one correspondence document as Gson-mapped fields, most of them clsPropertyObj wrappers
 * stored under the JSON keys named in their @SerializedName annotations. Callers fill it through
 * setters whose names often differ from the keys they feed (setDocUID feeds UID, setDigitalSign
 * feeds PINDS) and read it back through getters. toString then builds a JSON object by hand from a
 * fixed subset of the fields. It skips nulls, inserts each clsPropertyObj through its own
 * toString, quotes SignComment, defaults Notes and hands AddressTo to addressToJson. Each toString
 * call also writes that text to the debug log with the sign password masked.
 */
package com.welrorix.tarasolsuite.Model;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.welrorix.tarasolsuite.Utils.AppUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class clsDocumentObject
{

    @SerializedName("ExceptionMethod")
    private String exceptionMethod;

    @SerializedName("HResult")
    private String hResult;

    @SerializedName("Message")
    private String message;

    @SerializedName("InnerException")
    private String innerException;

    @SerializedName("HelpURL")
    private String helpURL;

    @SerializedName("StackTraceString")
    private String stackTraceString;

    @SerializedName("RemoteStackTraceString")
    private String remoteStackTraceString;

    @SerializedName("RemoteStackIndex")
    private String remoteStackIndex;

    @SerializedName("Source")
    private String source;

    @SerializedName("WatsonBuckets")
    private String watsonBuckets;

    @SerializedName("workflowID")
    private String workflowID;

    @SerializedName("Notifymebyemail")
    private clsPropertyObj Notifymebyemail;

    @SerializedName("NeedReply")
    private clsPropertyObj NeedReply;

    @SerializedName("DocStatusID")
    private clsPropertyObj DocStatusID;

    @SerializedName("ClassName")
    private String className;

    @SerializedName("Data")
    private String data;

    @SerializedName("ApproveToPosID")
    private clsPropertyObj ApproveToPosID;

    @SerializedName("FromUserName")
    private clsPropertyObj FromUserName;

    /**
     * Kept as a JsonElement rather than a String so toString can insert its JSON text as-is;
     * setSignPassword builds it through AppUtils.createJsonElement, and toString hides it in the
     * logged copy.
     */
    @SerializedName("SignPassword")
    private JsonElement SignPassword;

    @SerializedName("ReferenceNo")
    private clsPropertyObj ReferenceNo;

    @SerializedName("PostFromID")
    private clsPropertyObj PostFromID;

    @SerializedName("CreationDate")
    private clsPropertyObj CreationDate;

    @SerializedName("CreationDepID")
    private clsPropertyObj CreationDepID;

    @SerializedName("MessageTypeID")
    private clsPropertyObj MessageTypeID;

    @SerializedName("CreationUserID")
    private clsPropertyObj CreationUserID;

    @SerializedName("CreationHijriDate")
    private clsPropertyObj CreationHijriDate;

    @SerializedName("DbcreationDate")
    private clsPropertyObj DbcreationDate;

    @SerializedName("NotifyMeByTarasolLog")
    private clsPropertyObj NotifyMeByTarasolLog;

    @SerializedName("CopyTo")
    private ArrayList<clsCopyToItemRequest> CopyTo;

    @SerializedName("FromPosID")
    private clsPropertyObj fromPosID;

    @SerializedName("FromDepID")
    private clsPropertyObj fromDepID;

    @SerializedName("ToDepID")
    private clsPropertyObj ToDepID;

    @SerializedName("Title")
    private clsPropertyObj Title;

    @SerializedName("AttCount")
    private clsPropertyObj AttCount;

    @SerializedName("AttachmentCount")
    private clsPropertyObj AttachmentCount;

    @SerializedName("TemplateName")
    private clsPropertyObj TemplateName;

    /**
     * Package-private, unlike its neighbours; toString inserts the list through the list's own
     * toString, which for standard lists gives [a, b] with each element rendered as Gson JSON by
     * clsDocumentObjectForwardList.toString.
     */
    @SerializedName("ForwardItems")
    List<clsDocumentObjectForwardList> ForwardItems;

    @SerializedName("ExternalRefNumber")
    private clsPropertyObj ExternalRefNumber;

    @SerializedName("Variables")
    private List<clsPropertyObj> Variables;

    /**
     * The JSON key DocTypeID differs from the field name; toString writes the same key by hand, so
     * a rename must change both places.
     */
    @SerializedName(value = "DocTypeID")
    private clsPropertyObj documentTypeId;

    /**
     * The key is spelled ForwaredFullName here and in toString; changing one spelling without the
     * other would make parsed and written documents use different keys.
     */
    @SerializedName("ForwaredFullName")
    private clsPropertyObj forwardFullName;

    @SerializedName("ToPosID")
    private clsPropertyObj toPosID;

    @SerializedName("ToUserName")
    private clsPropertyObj toUserName;

    @SerializedName("ActivityUID")
    private clsPropertyObj activityUID;

    @SerializedName("PriorityNumber")
    private clsPropertyObj PriorityNumber;

    public clsPropertyObj getPriorityNumber() {
        return PriorityNumber;
    }

    @SerializedName("PrivilegeLevel")
    private clsPropertyObj PrivilegeLevel;

    public clsPropertyObj getPrivilegeLevel() {
        return PrivilegeLevel;
    }

    /**
     * Private; toString calls it only to test whether a password has been set.
     */
    private JsonElement getSignPassword() {
        return SignPassword;
    }

    /**
     * Private; toString uses it both for the null check and to insert the list.
     */
    private List<clsDocumentObjectForwardList> getForwardItems() {
        return ForwardItems;
    }

    public clsPropertyObj getCreationDate() {
        return CreationDate;
    }

    /**
     * Stores the caller's list reference, so changes the caller makes to that list afterwards
     * still show up in the next toString.
     */
    public void setForwardList(List<clsDocumentObjectForwardList> forwardItems) {
        ForwardItems = forwardItems;
    }

    /**
     * Boxed Boolean stored under the key WithSign; setFlagged boxes the primitive it gets, and
     * toString does not write this field.
     */
    @SerializedName("WithSign")
    private Boolean flagged;

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public clsPropertyObj getActivityUID() {
        return activityUID;
    }

    public clsPropertyObj getToUserName() {
        return toUserName;
    }

    public clsPropertyObj getToPosID() {
        return toPosID;
    }

    /**
     * Stored under the key UID; when set, toString writes it first, so it is the one member with
     * no leading comma.
     */
    @SerializedName("UID")
    private clsPropertyObj correspondenceUID;

    public clsPropertyObj getFromPosID() {
        return fromPosID;
    }

    public clsPropertyObj getFromDepID() {
        return fromDepID;
    }

    public clsPropertyObj getCorrespondenceUID() {
        return correspondenceUID;
    }

    public clsPropertyObj getFromUserName() {
        return FromUserName;
    }

    public clsPropertyObj getDocumentTypeId() {
        return documentTypeId;
    }

    @SerializedName("SystemNo")
    private clsPropertyObj SystemNo;

    @SerializedName("InstanceUID")
    private clsPropertyObj InstanceUID;

    @SerializedName("ImportanceID")
    private clsPropertyObj ImportanceID;

    public clsPropertyObj getImportanceID() {
        return ImportanceID;
    }

    public clsPropertyObj getReferenceNo() {

        return ReferenceNo;
    }

    public clsPropertyObj getForwardFullName() {

        return forwardFullName;
    }

    public clsPropertyObj getManulAttCount() {
        return ManulAttCount;
    }

    @SerializedName("NotifyMeBySMS")
    private clsPropertyObj NotifyMeBySMS;


    @SerializedName("LocationDS")
    private clsPropertyObj locationDS;

    public clsPropertyObj getTemplateName() {
        return TemplateName;
    }

    public clsPropertyObj getLocationDS() {
        return locationDS;
    }

    @SerializedName("ReasonDS")
    private clsPropertyObj reasonDS;

    public clsPropertyObj getReasonDS() {
        return reasonDS;
    }

    @SerializedName(value = "LastDecisionID")
    private clsPropertyObj LastDecisionID;

    @SerializedName("LastForwaredPositionID")
    private clsPropertyObj LastForwaredPositionID;

    @SerializedName("LastForwaredDate")
    private clsPropertyObj LastForwaredDate;

    @SerializedName("CreationUserName")
    private clsPropertyObj CreationUserName;

    @SerializedName("ManulAttCount")
    private clsPropertyObj ManulAttCount;

    public clsPropertyObj getSignedPosID() {
        return SignedPosID;
    }

    public clsPropertyObj getLastDecisionID() {
        return LastDecisionID;
    }

    public clsPropertyObj getLastForwaredPositionID() {
        return LastForwaredPositionID;
    }

    public clsPropertyObj getLastForwaredDate() {
        return LastForwaredDate;
    }

    public clsPropertyObj getCreationUserName() {
        return CreationUserName;
    }

    public clsPropertyObj getCreationHijriDate() {
        return CreationHijriDate;
    }

    public clsPropertyObj getDbcreationDate() {
        return DbcreationDate;
    }

    public clsPropertyObj getCreationUserID() {
        return CreationUserID;
    }

    @SerializedName(value = "PINDS")
    private clsPropertyObj PINDS;

    @SerializedName(value = "PriorityID")
    private clsPropertyObj PriorityID;

    public clsPropertyObj getPriorityID() {
        return PriorityID;
    }


    @SerializedName(value = "SecrecyID")
    private clsPropertyObj SecrecyID;

    @SerializedName(value = "DueDate")
    private clsPropertyObj DueDate;

    @SerializedName(value = "Notes")
    private clsPropertyObj Notes;

    @SerializedName(value = "ReplyDate")
    private clsPropertyObj ReplyDate;

    @SerializedName(value = "ReplyDays")
    private clsPropertyObj ReplyDays;

    @SerializedName(value = "AddInboxFolders")
    private List<clsPropertyObj> AddInboxFolders;

    @SerializedName(value = "AddressTo")
    private List<clsAddressTo> AddressTo;


    @SerializedName(value = "Subject")
    private clsPropertyObj Subject;


    @SerializedName(value = "SignedPosID")
    private clsPropertyObj SignedPosID;

    @SerializedName("DecisionID")
    private clsPropertyObj DecisionID;

    @SerializedName("SignComment")
    private String SignComment;

    @SerializedName(value = "ClassificationID")
    private clsPropertyObj ClassificationID;

    @SerializedName(value = "MessageStatus")
    private clsPropertyObj MessageStatus;

    public String getSignComment() {
        return SignComment;
    }

    public clsPropertyObj getPostToType() {
        return PostToType;
    }

    public clsPropertyObj getNotifymebyemail() {
        return Notifymebyemail;
    }

    @SerializedName("PostToType")
    private clsPropertyObj PostToType;

    @SerializedName("PostFromType")
    private clsPropertyObj PostFromType;

    @SerializedName("SubMessageType")
    private clsPropertyObj SubMessageType;

    @SerializedName("ForwardType")
    private clsPropertyObj ForwardType;

    public clsPropertyObj getSubMessageType() {
        return SubMessageType;
    }

    public clsPropertyObj getMessageStatus() {
        return MessageStatus;
    }

    public clsPropertyObj getMessageTypeID() {
        return MessageTypeID;
    }

    public clsPropertyObj getDocStatusID() {
        return DocStatusID;
    }

    public clsPropertyObj getNeedReply() {
        return NeedReply;
    }
    public clsPropertyObj getNotifyMeBySMS() {
        return NotifyMeBySMS;
    }

    public clsPropertyObj getPostFromType() {
        return PostFromType;
    }

    public clsPropertyObj getAttachmentCount() {
        return AttachmentCount;
    }

    public clsPropertyObj getSecrecyID() {
        return SecrecyID;
    }

    public clsPropertyObj getPostFromID() {
        return PostFromID;
    }

    public clsPropertyObj getNotes() {
        return Notes;
    }

    public clsPropertyObj getNotifyMeByTarasolLog() {
        return NotifyMeByTarasolLog;
    }

    public clsPropertyObj getDecisionID() {
        return DecisionID;
    }

    public clsPropertyObj getInstanceUID() {
        return InstanceUID;
    }

    public clsPropertyObj getPINDS() {
        return PINDS;
    }

    public clsPropertyObj getExternalRefNumber() {
        return ExternalRefNumber;
    }

    public clsPropertyObj getReplyDate() {
        return ReplyDate;
    }

    public clsPropertyObj getReplyDays() {
        return ReplyDays;
    }

    public clsPropertyObj getAttCount() {
        return AttCount;
    }

    public List<clsPropertyObj> getAddInboxFolders() {
        return AddInboxFolders;
    }

    public List<clsAddressTo> getAddressTo() {
        return AddressTo;
    }

    public clsPropertyObj getSystemNo() {
        return SystemNo;
    }

    public clsPropertyObj getApproveToPosID() {
        return ApproveToPosID;
    }

    public clsPropertyObj getTitle() {
        return Title;
    }

    public clsPropertyObj getClassificationID() {
        return ClassificationID;
    }

    public clsPropertyObj getSubject() {
        return Subject;
    }

    public clsPropertyObj getDueDate() {
        return DueDate;
    }

    /**
     * Setter names differ from the keys they feed: this one sets UID, and the next two set
     * FromPosID and FromDepID.
     */
    public void setDocUID(clsPropertyObj correspondenceUID) {
        this.correspondenceUID = correspondenceUID;
    }

    public void setUIDFromPosition(clsPropertyObj fromPosID) {
        this.fromPosID = fromPosID;
    }

    public void setUIDFromDepartment(clsPropertyObj fromDepID) {
        this.fromDepID = fromDepID;
    }

    /**
     * Feeds AddInboxFolders; toString checks only for null, so an empty list is still written, as
     * [] for standard lists.
     */
    public void setFolderList(List<clsPropertyObj> addInboxFolders) {
        AddInboxFolders = addInboxFolders;
    }

    public void setCopyToItems(ArrayList<clsCopyToItemRequest> copyTo) {
        CopyTo = copyTo;
    }

    /**
     * Sets the field that toString writes under PINDS.
     */
    public void setDigitalSign(clsPropertyObj PINDS) {
        this.PINDS = PINDS;
    }

    /**
     * SignComment is a raw String, so toString passes it through JSONObject.quote, which escapes
     * and wraps it; for example a"b is written as "a\"b".
     */
    public void setSignComment(String signComment) {
        SignComment = signComment;
    }

    /**
     * Clearing Notes with null does not drop the key: toString then writes an object with an empty
     * value.
     */
    public void setNotes(clsPropertyObj notes) {
        Notes = notes;
    }

    /**
     * Sets the field that toString writes under LastDecisionID.
     */
    public void setLastDecisionUID(clsPropertyObj lastDecisionID) {
        LastDecisionID = lastDecisionID;
    }

    public void setActivityUID(clsPropertyObj activityUID) {
        this.activityUID = activityUID;
    }

    /**
     * Both arguments go straight to AppUtils.createJsonElement, and its result replaces any
     * earlier password; toString writes that element's JSON text.
     */
    public void setSignPassword(String signPassword,boolean isBase64) {
        SignPassword = AppUtils.createJsonElement(signPassword,isBase64);
    }

    /**
     * Builds a JSON array by appending each entry's toString followed by a comma, then cutting off
     * the last character and adding the closing bracket; entries A and B give "[A,B," and then
     * "[A,B]". With an empty list the cut would remove the opening bracket and return "]", and a
     * null list throws NullPointerException at size(), which is why toString calls it only for a
     * non-empty list.
     */
    public String addressToJson() {
        String result = "[";
        // The bound comes from getAddressTo() and the elements from AddressTo directly; both read
        // the same field.
        for (int i = 0; i < getAddressTo().size(); i++) {
            result += AddressTo.get(i).toString();
            result += ",";
        }
        result = result.substring(0, result.length() - 1) +"]";
        return result;
    }

    /**
     * All fields start null, so toString on a fresh instance writes only the default Notes member.
     */
    public clsDocumentObject() {

    }

    // Writes the non-null fields as a JSON object; Notes is always present.
    @Override
    public String toString() {
        // Every later member is added with a leading comma; with all fields null the text becomes
        // "{,"Notes": { "value" : ""}" before the cleanup below turns it into "{"Notes": { "value"
        // : ""}}".
        String inboxObjectString = "{";
        if (getCorrespondenceUID() != null)
            inboxObjectString = "{\"UID\":" + correspondenceUID;
        if (getToPosID() != null)
            inboxObjectString += ",\"ToPosID\":" + toPosID;
        if (getToUserName() != null)
            inboxObjectString += ",\"ToUserName\":" + toUserName;
        if (getForwardFullName() != null)
            inboxObjectString += ",\"ForwaredFullName\":" + forwardFullName;
        if (getFromPosID() != null)
            inboxObjectString += ",\"FromPosID\":" + fromPosID;
        if (getFromDepID() != null)
            inboxObjectString += ",\"FromDepID\":" + fromDepID;
        if (getDocumentTypeId() != null)
            inboxObjectString += ",\"DocTypeID\":" + documentTypeId;
        if (getActivityUID() != null)
            inboxObjectString += ",\"ActivityUID\":" + activityUID;
        if (getReferenceNo() != null)
            inboxObjectString += ",\"ReferenceNo\":" + ReferenceNo;
        if (getSystemNo() != null)
            inboxObjectString += ",\"SystemNo\":" + SystemNo;
        if (getInstanceUID() != null)
            inboxObjectString += ",\"InstanceUID\":" + InstanceUID;
        if (getTemplateName() != null)
            inboxObjectString += ",\"TemplateName\":" + TemplateName;
        if (getMessageTypeID() != null)
            inboxObjectString += ",\"MessageTypeID\":" + MessageTypeID;
        if (getSubMessageType() != null)
            inboxObjectString += ",\"SubMessageType\":" + SubMessageType;
        if (getMessageStatus() != null)
            inboxObjectString += ",\"MessageStatus\":" + MessageStatus;
        if (getCreationDate() != null)
            inboxObjectString += ",\"CreationDate\":" + CreationDate;
        if (getDueDate() != null)
            inboxObjectString += ",\"DueDate\":" + DueDate;
        if (getLastDecisionID() != null)
            inboxObjectString += ",\"LastDecisionID\":" + LastDecisionID;
        if (getDbcreationDate() != null)
            inboxObjectString += ",\"DbcreationDate\":" + DbcreationDate;
        if (getCreationHijriDate() != null)
            inboxObjectString += ",\"CreationHijriDate\":" + CreationHijriDate;
        if (getCreationUserName() != null)
            inboxObjectString += ",\"CreationUserName\":" + CreationUserName;
        if (getFromUserName() != null)
            inboxObjectString += ",\"FromUserName\":" + FromUserName;
        if (getLastForwaredPositionID() != null)
            inboxObjectString += ",\"LastForwaredPositionID\":" + LastForwaredPositionID;
        if (getLastForwaredDate() != null)
            inboxObjectString += ",\"LastForwaredDate\":" + LastForwaredDate;
        if (getCreationUserID() != null)
            inboxObjectString += ",\"CreationUserID\":" + CreationUserID;
        if (getPriorityID() != null)
            inboxObjectString += ",\"PriorityID\":" + PriorityID;
        if (getImportanceID() != null)
            inboxObjectString += ",\"ImportanceID\":" + ImportanceID;
        if (getSecrecyID() != null)
            inboxObjectString += ",\"SecrecyID\":" + SecrecyID;
        if (getPriorityNumber() != null)
            inboxObjectString += ",\"PriorityNumber\":" + PriorityNumber;
        if (getPrivilegeLevel() != null)
            inboxObjectString += ",\"PrivilegeLevel\":" + PrivilegeLevel;
        if (getTitle() != null)
            inboxObjectString += ",\"Title\":" + Title;
        if (getSubject() != null)
            inboxObjectString += ",\"Subject\":" + Subject;
        if (getClassificationID() != null)
            inboxObjectString += ",\"ClassificationID\":" + ClassificationID;
        if (getManulAttCount() != null)
            inboxObjectString += ",\"ManulAttCount\":" + ManulAttCount;
        // Writing the default whenever Notes is null means the object always has at least one
        // member and never ends up as an empty "{}".
        if (getNotes() != null)
            inboxObjectString += ",\"Notes\":" + Notes;
        else
            inboxObjectString += ",\"Notes\": { \"value\" : \"\"}";
        if (getApproveToPosID() != null)
            inboxObjectString += ",\"ApproveToPosID\":" + ApproveToPosID;
        if (getReplyDays() != null)
            inboxObjectString += ",\"ReplyDays\":" + ReplyDays;
        if (getReplyDate() != null)
            inboxObjectString += ",\"ReplyDate\":" + ReplyDate;
        if (getSignedPosID() != null)
            inboxObjectString += ",\"SignedPosID\":" + SignedPosID;
        if (getDecisionID() != null)
            inboxObjectString += ",\"DecisionID\":" + DecisionID;
        // Both checks are needed: addressToJson throws on a null list and returns "]" on an empty
        // one.
        if (getAddressTo() != null && getAddressTo().size() > 0)
            inboxObjectString += ",\"AddressTo\":" + addressToJson();
        if (getDocStatusID() != null)
            inboxObjectString += ",\"DocStatusID\":" + DocStatusID;
        if (getAttCount() != null)
            inboxObjectString += ",\"AttCount\":" + AttCount;
        if (getPostFromID() != null)
            inboxObjectString += ",\"PostFromID\":" + PostFromID;
        if (getPostFromType() != null)
            inboxObjectString += ",\"PostFromType\":" + PostFromType;
        if (getExternalRefNumber() != null)
            inboxObjectString += ",\"ExternalRefNumber\":" + ExternalRefNumber;
        if (getAttachmentCount() != null)
            inboxObjectString += ",\"AttachmentCount\":" + AttachmentCount;
        if (getNotifymebyemail() != null)
            inboxObjectString += ",\"Notifymebyemail\":" + Notifymebyemail;
        if (getNotifyMeByTarasolLog() != null)
            inboxObjectString += ",\"NotifyMeByTarasolLog\":" + NotifyMeByTarasolLog;
        if (getNotifyMeBySMS() != null)
            inboxObjectString += ",\"NotifyMeBySMS\":" + NotifyMeBySMS;
        if (getNeedReply() != null)
            inboxObjectString += ",\"NeedReply\":" + NeedReply;
        if (getPostToType() != null)
            inboxObjectString += ",\"PostToType\":" + PostToType;
        if (getLocationDS() != null)
            inboxObjectString += ",\"LocationDS\":" + locationDS;
        if (getReasonDS() != null)
            inboxObjectString += ",\"ReasonDS\":" + reasonDS;
        if (getPINDS() != null)
            inboxObjectString += ",\"PINDS\":" + PINDS;
        // Only this String field is quoted; the clsPropertyObj members rely on their own toString
        // producing valid JSON.
        if (getSignComment() != null)
            inboxObjectString += ",\"SignComment\":" + JSONObject.quote(SignComment);
        // The same SignPassword.toString() text is rebuilt later for masking, so the element must
        // not change in between.
        if (getSignPassword() != null)
            inboxObjectString += ",\"SignPassword\":" + SignPassword.toString();
        // Inserted through the list's toString, so each forward entry appears as its own Gson JSON
        // object.
        if (getForwardItems() != null)
            inboxObjectString += ",\"ForwardItems\":" + getForwardItems();

        // Stays empty unless folders are set, so appending it changes nothing otherwise.
        String FNF = "";
        if (getAddInboxFolders() != null)
            FNF = ",\"AddInboxFolders\":" + AddInboxFolders.toString();
        inboxObjectString += FNF;
        // Removes the comma left after the brace when UID was unset; for example "{,"ToPosID":P"
        // becomes "{"ToPosID":P".
        if (inboxObjectString.startsWith("{,"))
            inboxObjectString = "{" + inboxObjectString.substring(2);
        // Closes the object after every member, including the optional AddInboxFolders fragment.
        inboxObjectString += "}";
        // The logged copy swaps the exact password fragment for "***"; the returned string keeps
        // the real value.
        String logString = inboxObjectString;
        if (getSignPassword() != null)
            logString = logString.replace(",\"SignPassword\":" + SignPassword.toString(), ",\"SignPassword\":\"***\"");
        // Logs under the tag "object" on every call, so any code path that calls toString, string
        // concatenation included, also writes to the debug log.
        Log.d("object", logString);
        return inboxObjectString;
    }
}
