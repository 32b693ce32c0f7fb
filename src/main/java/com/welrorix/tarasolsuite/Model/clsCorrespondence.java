/*
 * Holds one correspondence record as Gson maps it from the server's JSON. Most values are wrapped
 * in clsPropertyObj, while a few whose JSON shape varies are kept as raw JsonElement and read
 * through AppUtils helpers. Besides plain accessors, the class derives state from its fields. The
 * sign history is built by converting the Signs XML to JSON and mapping it with Gson, and
 * isSignPending compares that history with SignStageUsers. Lock checks read IsLocked either as a
 * numeric code or as a boolean, depending on AppSettings.isDocumentMode(). Dependency checks
 * search the Dependencies array, and clearChanges resets the pending task and private-attachment
 * edits.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import io.reactivex.rxjava3.core.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class clsCorrespondence implements Serializable {
    @SerializedName("DocFiles")
    private clsDocFiles DocFiles;
    /**
     * Gson fills this field from either ManulAttCount or ManualAttachmentsCount when reading, but
     * always writes it back under the key ManulAttCount.
     */
    @SerializedName(alternate = {"ManualAttachmentsCount"}, value = "ManulAttCount")
    private clsPropertyObj ManulAttCount;
    @SerializedName("Body")
    private clsPropertyObj Body;
    @SerializedName("IsCheckOut")
    private clsPropertyObj IsCheckOut;
    @SerializedName("CreationDate")
    private clsPropertyObj CreationDate;
    /**
     * Parsed by isNeedReply with Boolean.parseBoolean, so only a value equal to "true" (ignoring
     * case) counts as true.
     */
    @SerializedName("NeedReply")
    private clsPropertyObj NeedReply;
    @SerializedName("LastDecisionID")
    private clsPropertyObj LastDecisionID;
    @SerializedName("FromPosID")
    private clsPropertyObj FromPosID;
    /**
     * isSecrecyRestricted compares this value's string with "2" and "3"; any other value, or a
     * missing field, gives false.
     */
    @SerializedName("SecrecyID")
    private clsPropertyObj SecrecyID;
    @SerializedName("PrivilegeLevel")
    private clsPropertyObj PrivilegeLevel;
    @SerializedName("ReplyDate")
    private clsPropertyObj ReplyDate;
    @SerializedName("FormID")
    private clsPropertyObj FormID;
    /**
     * The Java field is lower-camel while the JSON key is TaskLinks; the annotation is what links
     * the two.
     */
    @SerializedName("TaskLinks")
    private List<clsTask> taskLinks;
    @SerializedName("DueDate")
    private clsPropertyObj DueDate;
    @SerializedName("ReplyOnNote")
    private clsPropertyObj ReplyOnNote;
    /**
     * Holds XML text rather than JSON; getSignHistory converts it on every call instead of caching
     * the result.
     */
    @SerializedName("Signs")
    private clsPropertyObj Signs;
    @SerializedName("AttCount")
    private clsPropertyObj AttCount;
    @SerializedName("BaseDocID")
    private clsPropertyObj BaseDocID;
    @SerializedName("UID")
    private clsPropertyObj UID;
    @SerializedName("FileRef")
    private clsPropertyObj FileRef;
    /**
     * The JsonElement fields are not read directly. They go through the AppUtils helpers in the *Text
     * getters and the is* methods.
     */
    @SerializedName("NextStageName")
    private JsonElement NextStageName;
    @SerializedName("CopyTo")
    private ArrayList<clsPropertyObj> CopyTo;
    @SerializedName("CreationUsername")
    private clsPropertyObj CreationUsername;
    @SerializedName("MessageStatus")
    private clsPropertyObj MessageStatus;
    @SerializedName("MessageTypeID")
    private clsPropertyObj MessageTypeID;
    @SerializedName("NotifyMeByTarasolLog")
    private clsPropertyObj NotifyMeByTarasolLog;
    @SerializedName("ScanMultiFilesOrder")
    private String ScanMultiFilesOrder;
    @SerializedName("PriorityID")
    private clsPropertyObj PriorityID;
    @SerializedName("IsArchived")
    private clsPropertyObj IsArchived;
    @SerializedName("NotifyCopyToByEmail")
    private clsPropertyObj NotifyCopyToByEmail;
    @SerializedName("Title")
    private clsPropertyObj Title;
    @SerializedName("ActivityUID")
    private clsPropertyObj ActivityUID;
    @SerializedName("ExceptionMessage")
    private String ExceptionMessage;
    /**
     * In document mode this carries a code string compared against "0", "1", "2" and "3";
     * otherwise it is read as a boolean. isLocked, isLockedForEdit and setLocked all use this
     * field.
     */
    @SerializedName("IsLocked")
    private JsonElement IsLocked;
    /**
     * Read only by isWordEditLocked and only outside document mode, because in document mode the
     * code in IsLocked is used instead.
     */
    @SerializedName("IsWordEditLocked")
    private JsonElement IsWordEditLocked;
    @SerializedName("LastForwaredDate")
    private clsPropertyObj LastForwaredDate;
    @SerializedName("AddedAttachmentLinks")
    private List<Object> AddedAttachmentLinks;
    @SerializedName("Deleted")
    private clsPropertyObj Deleted;
    @SerializedName("VIPNotes")
    private clsPropertyObj VIPNotes;
    @SerializedName("ReplyOn")
    private ArrayList<clsDocuments> ReplyOn;
    @SerializedName("DocStatusID")
    private clsPropertyObj DocStatusID;
    @SerializedName("ToPosID")
    private clsPropertyObj ToPosID;
    @SerializedName("CheckoutUserID")
    private clsPropertyObj CheckoutUserID;
    @SerializedName("NotifyMeBySMS")
    private clsPropertyObj NotifyMeBySMS;
    @SerializedName("IsInstanteLock")
    private JsonElement IsInstanteLock;
    @SerializedName("clsCopyToItemRequests")
    ArrayList<clsCopyToItemRequest> clsCopyToItemRequests;
    /**
     * isSignStageUser checks membership here with exact, case-sensitive matching; a null list
     * means no user matches.
     */
    @SerializedName(value = "SignStageUsers")
    private List<String> SignStageUsers;
    @SerializedName("LocationDS")
    private clsPropertyObj LocationDS;
    @SerializedName("PriorityNumber")
    private clsPropertyObj PriorityNumber;
    @SerializedName("ImportanceID")
    private clsPropertyObj ImportanceID;
    @SerializedName("CreationHijriDate")
    private clsPropertyObj CreationHijriDate;
    @SerializedName("PINDS")
    private clsPropertyObj PINDS;
    @SerializedName("LastModifyDate")
    private clsPropertyObj LastModifyDate;
    @SerializedName("TemplateName")
    private clsPropertyObj TemplateName;
    @SerializedName("Subject")
    private clsPropertyObj Subject;
    @SerializedName("MobileContent")
    private clsPropertyObj MobileContent;
    @SerializedName("CopyToStatus")
    private clsPropertyObj CopyToStatus;
    @SerializedName("SystemNo")
    private clsPropertyObj SystemNo;
    /**
     * Primitive boolean, so a missing key leaves it false instead of null.
     */
    @SerializedName("EnableStampAfterApprove")
    private boolean EnableStampAfterApprove;
    @SerializedName("PostFromType")
    private clsPropertyObj PostFromType;
    @SerializedName("NotifyAddressToBCCByEmail")
    private clsPropertyObj NotifyAddressToBCCByEmail;
    @SerializedName("CheckOutUserName")
    private clsPropertyObj CheckOutUserName;
    /**
     * Can be set either as a ready JsonElement or from a string through setWorkflowIDFromString;
     * getWorkflowIDText reads it back through AppUtils.getJsonString.
     */
    @SerializedName("WorkflowID")
    private JsonElement WorkflowID;
    @SerializedName("WordBodyPath")
    private JsonElement WordBodyPath;
    @SerializedName("CreationUserID")
    private clsPropertyObj CreationUserID;
    @SerializedName("EditNotes")
    private JsonElement EditNotes;
    @SerializedName("EditVIPNotes")
    private JsonElement EditVIPNotes;
    @SerializedName("FilecCounter")
    private clsPropertyObj FilecCounter;
    @SerializedName("ReferenceNo")
    private clsPropertyObj ReferenceNo;
    @SerializedName("IsDSExist")
    private clsPropertyObj IsDSExist;
    @SerializedName("ForwardItems")
    private clsPropertyObj ForwardItems;
    @SerializedName("DecisionID")
    private clsPropertyObj DecisionID;
    @SerializedName("SyncGuid")
    private String SyncGuid;
    @SerializedName("Notes")
    private clsPropertyObj Notes;
    @SerializedName("SubMessageType")
    private clsPropertyObj SubMessageType;
    @SerializedName("Notifymebyemail")
    private clsPropertyObj Notifymebyemail;
    @SerializedName("AttachmentCount")
    private clsPropertyObj AttachmentCount;
    /**
     * The class has only the implicit no-arg constructor, so Gson runs this initializer and a
     * missing TemplateID key leaves the empty string.
     */
    @SerializedName("TemplateID")
    private String TemplateID = "";
    @SerializedName("LabelsCaptionList")
    private clsLabelCaption[] labelCaptionList;
    @SerializedName("Links")
    private clsLinks Links;
    /**
     * Starts as an empty array and is reset to one by clearChanges.
     */
    @SerializedName("DeletedTasks")
    private String[] DeletedTasks = new String[]{};
    @SerializedName("SignatureStage")
    private List<clsSignatureStageCorrespondence> SignatureStage;
    @SerializedName("ApproveToPosID")
    private clsPropertyObj ApproveToPosID;
    @SerializedName("Code")
    private String Code;
    @SerializedName("IsExpiredDocument")
    private JsonElement IsExpiredDocument;
    /**
     * Starts as an empty list and is replaced with a new empty list by clearChanges.
     */
    @SerializedName("AddedTasks")
    private List<clsPropertyObj> AddedTasks = new ArrayList<clsPropertyObj>();
    @SerializedName("CheckoutDate")
    private clsPropertyObj CheckoutDate;
    @SerializedName("PrintType")
    private clsPropertyObj PrintType;
    @SerializedName("ToUserName")
    private clsPropertyObj ToUserName;
    @SerializedName("RouteID")
    private clsPropertyObj RouteID;
    /**
     * Package-private rather than private. Like the other pending-change fields, clearChanges
     * resets it to an empty array.
     */
    @SerializedName("PrivateAttachments")
    String[] PrivateAttachments = new String[]{};
    @SerializedName("FromUserName")
    private clsPropertyObj FromUserName;
    /**
     * Searched by hasDependency through getDependencies; when the array is null, every dependency
     * check returns false.
     */
    @SerializedName("Dependencies")
    private clsDependencies[] Dependencies;
    @SerializedName("LastForwaredPositionID")
    private clsPropertyObj LastForwaredPositionID;
    @SerializedName("ToDepID")
    private clsPropertyObj ToDepID;
    @SerializedName("ReplyDays")
    private clsPropertyObj ReplyDays;
    @SerializedName("CopyToUserPostion")
    private clsPropertyObj CopyToUserPostion;
    @SerializedName("SignedDate")
    private clsPropertyObj SignedDate;
    @SerializedName("SignedPosID")
    private clsPropertyObj SignedPosID;
    @SerializedName("SignedType")
    private clsPropertyObj SignedType;
    @SerializedName("DocTypeID")
    private clsPropertyObj DocTypeID;
    @SerializedName("DocumentNotifications")
    private clsPropertyObj DocumentNotifications;
    @SerializedName("DocumentTransactions")
    private clsPropertyObj DocumentTransactions;
    @SerializedName("CopyToText")
    private clsPropertyObj CopyToText;
    @SerializedName("IsCancelSign")
    private clsPropertyObj IsCancelSign;
    @SerializedName("StampUsers")
    private List<String> StampUsers;
    @SerializedName("ActivityCurrentActors")
    ArrayList<clsPropertyObj> ActivityCurrentActors;
    @SerializedName("EZIFiles")
    private clsEZIFiles EZIFiles;
    @SerializedName("Variables")
    private clsPropertyObj[] Variables;
    @SerializedName("NotifyAddressToByEmail")
    private clsPropertyObj NotifyAddressToByEmail;
    @SerializedName("DbcreationDate")
    private clsPropertyObj DbcreationDate;
    @SerializedName("ArcMateClassification")
    private clsPropertyObj ArcMateClassification;
    @SerializedName("ClassificationID")
    private clsPropertyObj ClassificationID;
    @SerializedName("AddressTo")
    private ArrayList<clsPropertyObj> AddressTo;
    /**
     * Read through getSignatureInfo and written by setSignComment; the getter's name differs from
     * the field's.
     */
    @SerializedName("SignComment")
    private String SignComment;
    @SerializedName("Checkout")
    private clsPropertyObj Checkout;
    @SerializedName("PostToType")
    private clsPropertyObj PostToType;
    /**
     * isSigned treats any non-empty value here as signed.
     */
    @SerializedName("SignedUserID")
    private clsPropertyObj SignedUserID;
    @SerializedName("TreatmentID")
    private clsPropertyObj TreatmentID;
    @SerializedName("CreationDepID")
    private clsPropertyObj CreationDepID;
    @SerializedName("PreviousStageName")
    private JsonElement PreviousStageName;
    @SerializedName("SendType")
    private clsPropertyObj SendType;


    @SerializedName("FromDepID")
    private clsPropertyObj FromDepID;
    @SerializedName("FromUserNote")
    private clsPropertyObj FromUserNote;
    @SerializedName("InstanteUsername")
    private JsonElement InstanteUsername;

    @SerializedName("InitialSigns")
    private clsPropertyObj InitialSigns;
    /**
     * isWorkflowStarted treats any non-empty value here as a started workflow.
     */
    @SerializedName("InstanceUID")
    private clsPropertyObj InstanceUID;
    @SerializedName("LastDecisions")
    private clsPropertyObj LastDecisions;
    @SerializedName("PostFromID")
    private clsPropertyObj PostFromID;
    @SerializedName("ForwaredFullName")
    private clsPropertyObj ForwaredFullName;
    @SerializedName("ReasonDS")
    private clsPropertyObj ReasonDS;
    @SerializedName("ExternalRefNumber")
    private clsPropertyObj ExternalRefNumber;

    public clsDocFiles getDocFiles() {
        return DocFiles;
    }


    public clsPropertyObj getPrivilegeLevel() {
        return PrivilegeLevel;
    }


    public void setCopyTo(ArrayList<clsPropertyObj> copyTo) {
        CopyTo = copyTo;
    }


    public clsPropertyObj getDocStatusID() {
        return DocStatusID;
    }


    public clsPropertyObj getReferenceNo() {
        return ReferenceNo;
    }


    public void setDeletedTasks(String[] deletedTasks) {
        DeletedTasks = deletedTasks;
    }


    public clsPropertyObj getDocTypeID() {
        return DocTypeID;
    }


    public clsPropertyObj getReplyDate() {
        return ReplyDate;
    }


    public void setDocTypeID(clsPropertyObj docTypeID) {
        DocTypeID = docTypeID;
    }


    public clsPropertyObj getDocumentNotifications() {
        return DocumentNotifications;
    }


    public clsPropertyObj getReplyDays() {
        return ReplyDays;
    }


    public void setDueDate(clsPropertyObj dueDate) {
        DueDate = dueDate;
    }


    public clsPropertyObj getDocumentTransactions() {
        return DocumentTransactions;
    }


    public ArrayList<clsDocuments> getReplyOn() {
        return ReplyOn;
    }


    public void setEZIFiles(clsEZIFiles EZIFiles) {
        this.EZIFiles = EZIFiles;
    }


    public clsPropertyObj getDueDate() {
        return DueDate;
    }


    public clsPropertyObj getReplyOnNote() {
        return ReplyOnNote;
    }


    public void setFromPosID(clsPropertyObj fromPosID) {
        FromPosID = fromPosID;
    }


    public clsEZIFiles getEZIFiles() {
        return EZIFiles;
    }


    public clsPropertyObj getRouteID() {
        return RouteID;
    }


    public void setIsCancelSign(clsPropertyObj isCancelSign) {
        IsCancelSign = isCancelSign;
    }


    public clsPropertyObj getSecrecyID() {
        return SecrecyID;
    }


    public void setLastDecisionID(clsPropertyObj lastDecisionID) {
        LastDecisionID = lastDecisionID;
    }


    public String getEditNotesText() {
        return AppUtils.getJsonString(EditNotes);
    }


    public clsPropertyObj getSendType() {
        return SendType;
    }


    public void setNeedReply(clsPropertyObj needReply) {
        NeedReply = needReply;
    }


    public String getEditVIPNotesText() {
        return AppUtils.getJsonString(EditVIPNotes);
    }


    /**
     * Returns the SignComment field unchanged; this is the same value setSignComment stores.
     */
    public String getSignatureInfo() {
        return SignComment;
    }


    public void setNotes(clsPropertyObj notes) {
        Notes = notes;
    }


    public clsPropertyObj getExternalRefNumber() {
        return ExternalRefNumber;
    }


    public List<clsSignatureStageCorrespondence> getSignatureStageCorrespondences() {
        return SignatureStage;
    }


    public void setPINDS(clsPropertyObj PINDS) {
        this.PINDS = PINDS;
    }


    public clsPropertyObj getFileRef() {
        return FileRef;
    }


    public clsPropertyObj getSignedDate() {
        return SignedDate;
    }


    public void setPostFromID(clsPropertyObj postFromID) {
        PostFromID = postFromID;
    }


    public clsPropertyObj getFilecCounter() {
        return FilecCounter;
    }


    public clsPropertyObj getSignedPosID() {
        return SignedPosID;
    }


    public void setPostToType(clsPropertyObj postToType) {
        PostToType = postToType;
    }


    public clsPropertyObj getFormID() {
        return FormID;
    }


    public clsPropertyObj getSignedType() {
        return SignedType;
    }


    public void setReasonDS(clsPropertyObj reasonDS) {
        ReasonDS = reasonDS;
    }


    public clsPropertyObj getForwardItems() {
        return ForwardItems;
    }


    public clsPropertyObj getSignedUserID() {
        return SignedUserID;
    }


    public void setReplyOn(ArrayList<clsDocuments> replyOn) {
        ReplyOn = replyOn;
    }


    public clsPropertyObj getForwaredFullName() {
        return ForwaredFullName;
    }


    public clsPropertyObj getSigns() {
        return Signs;
    }


    public void setSignComment(String signComment) {
        SignComment = signComment;
    }


    public clsPropertyObj getFromDepID() {
        return FromDepID;
    }


    public List<String> getStampUsers() {
        return StampUsers;
    }


    public void setSignatureStage(List<clsSignatureStageCorrespondence> signatureStage) {
        SignatureStage = signatureStage;
    }


    public clsPropertyObj getFromPosID() {
        return FromPosID;
    }


    public clsPropertyObj getSubMessageType() {
        return SubMessageType;
    }


    public void setStampUsers(List<String> stampUsers) {
        StampUsers = stampUsers;
    }


    public clsPropertyObj getFromUserName() {
        return FromUserName;
    }


    public clsPropertyObj getSubject() {
        return Subject;
    }


    public void setSubject(clsPropertyObj subject) {
        Subject = subject;
    }


    public clsPropertyObj getFromUserNote() {
        return FromUserNote;
    }


    public clsPropertyObj getSystemNo() {
        return SystemNo;
    }


    public void setTemplateID(String templateID) {
        TemplateID = templateID;
    }


    public clsPropertyObj getImportanceID() {
        return ImportanceID;
    }


    public List<clsTask> getTaskLinks() {
        return taskLinks;
    }


    /**
     * Replaces the whole UID wrapper with the one given; the parameter name UIDD is only a local
     * name.
     */
    public void setUID(clsPropertyObj UIDD) {
        UID = UIDD;
    }


    public clsPropertyObj getInitialSigns() {
        return InitialSigns;
    }


    public clsPropertyObj getTemplateName() {
        return TemplateName;
    }


    public void setWorkflowID(JsonElement workflowID) {
        WorkflowID = workflowID;
    }


    public clsPropertyObj getInstanceUID() {
        return InstanceUID;
    }


    public clsPropertyObj getTitle() {
        return Title;
    }


    /**
     * The boolean is passed straight to AppUtils.createJsonElement together with the id. It
     * decides how that helper builds the stored JsonElement.
     */
    public void setWorkflowIDFromString(String workflowID, boolean string) {
        this.WorkflowID = AppUtils.createJsonElement(workflowID, string);
    }


    public String getInstanteUsernameText() {
        return AppUtils.getJsonString(InstanteUsername);
    }


    public clsPropertyObj getToDepID() {
        return ToDepID;
    }


    public clsPropertyObj getIsArchived() {
        return IsArchived;
    }


    public clsPropertyObj getToPosID() {
        return ToPosID;
    }


    public clsPropertyObj getIsCancelSign() {
        return IsCancelSign;
    }


    public clsPropertyObj getToUserName() {
        return ToUserName;
    }


    /**
     * Converts the Signs XML to JSON and reads Signs.SignsCount to choose how to map the result. A
     * count of 0 returns a new empty list. A count of 1 maps to clsSignEditHistoryListCount1,
     * because XmlToJson emits a single repeated element as an object rather than an array. Any
     * other count maps to clsSignEditHistoryList. For example, SignsCount 3 takes the last path.
     * Any exception, from a null Signs wrapper to a missing key or unparsable XML, ends in an
     * empty list.
     */
    public List<clsSignEditHistory> getSignHistory() {
        try {
            // the Signs value is converted to JSON before it is read
            JSONObject obj = new XmlToJson.Builder(Signs.getValue()).build().toJson();
            // getInt throws a JSONException when Signs or SignsCount is absent; the catch below
            // turns that into an empty list.
            int signsCount = obj.getJSONObject("Signs").getInt("SignsCount");
            if (signsCount == 0) {
                return new ArrayList<>();
            }

            if (signsCount == 1) {
                clsSignEditHistoryListCount1 MyObject =
                        new Gson().fromJson(obj.getString("Signs"), clsSignEditHistoryListCount1.class);
                // Collections.singletonList is immutable, so a caller that adds to the history
                // returned for one sign gets an UnsupportedOperationException.
                return Collections.singletonList(MyObject.getSign());
            }

            clsSignEditHistoryList YBHistoryList = new Gson().fromJson(obj.getString("Signs"), clsSignEditHistoryList.class);
            return YBHistoryList.getSign();
        } catch (Exception ex) {
            // The failure is only printed. Callers receive an empty list and cannot tell a failure
            // apart from a record with no signs.
            ex.printStackTrace();
            return new ArrayList<clsSignEditHistory>();
        }
    }

    public clsPropertyObj getIsCheckOut() {
        return IsCheckOut;
    }


    public clsPropertyObj getTreatmentID() {
        return TreatmentID;
    }


    public clsPropertyObj getActivityUID() {
        return ActivityUID;
    }


    public clsPropertyObj getIsDSExist() {
        return IsDSExist;
    }


    public clsPropertyObj getUID() {
        return UID;
    }


    public ArrayList<clsPropertyObj> getAddressTo() {
        return AddressTo;
    }


    /**
     * Returns the raw element, whose content is a code string in document mode and a boolean
     * otherwise; prefer the is*Locked methods, which handle both.
     */
    public JsonElement getIsLocked() {
        return IsLocked;
    }


    public clsPropertyObj getVIPNotes() {
        return VIPNotes;
    }


    public clsPropertyObj getApproveToPosID() {
        return ApproveToPosID;
    }


    public clsLabelCaption[] getLabelCaptionList() {
        return labelCaptionList;
    }


    public clsPropertyObj[] getVariables() {
        return Variables;
    }


    public clsPropertyObj getArcMateClassification() {
        return ArcMateClassification;
    }


    public clsPropertyObj getLastDecisionID() {
        return LastDecisionID;
    }


    public JsonElement getWorkflowID() {
        return WorkflowID;
    }


    public clsPropertyObj getAttCount() {
        return AttCount;
    }


    public clsPropertyObj getLastDecisions() {
        return LastDecisions;
    }


    /**
     * Reads the same field as getWorkflowID, but as a string produced by AppUtils.getJsonString.
     */
    public String getWorkflowIDText() {
        return AppUtils.getJsonString(WorkflowID);
    }


    public clsPropertyObj getAttachmentCount() {
        return AttachmentCount;
    }


    public clsPropertyObj getLastForwaredDate() {
        return LastForwaredDate;
    }


    /**
     * True only when a dependency named exactly "Forward" is both editable and visible, as decided
     * by hasDependency.
     */
    public boolean isForward() {
        return hasDependency("Forward");
    }


    public clsPropertyObj getBaseDocID() {
        return BaseDocID;
    }


    public clsPropertyObj getLastForwaredPositionID() {
        return LastForwaredPositionID;
    }

    /**
     * True only when at least one dependency has exactly this field name, compared case-sensitively with
     * equals, and is both editable and visible. Boolean.FALSE is the value given to the chain's
     * last step. A null type argument throws inside the first lambda, because type.equals is
     * called on it.
     */
    public boolean hasDependency(String type) {
        // Returns before building the stream, so fromArray is never given a null array.
        if (getDependencies() == null)
            return false;
        // Only the first dependency with a matching name is tested; later ones with the same name
        // are ignored. For [Forward(editable, hidden), Forward(editable, visible)], the result is
        // false. No scheduler is applied, so blockingGet runs the whole chain on the calling
        // thread.
        return (Boolean) Observable.fromArray(getDependencies())
                .filter(dependency -> type.equals(dependency.getFieldName()))
                .firstElement()
                .map(dependency -> dependency.isEditable() && dependency.isVisible())
                .blockingGet(Boolean.FALSE);
    }


    public clsPropertyObj getBody() {
        return Body;
    }


    public clsPropertyObj getLastModifyDate() {
        return LastModifyDate;
    }


    /**
     * Uses the same first-match, editable-and-visible rule as isForward, for the "ReSend"
     * dependency.
     */
    public boolean isReSend() {
        return hasDependency("ReSend");
    }


    public clsPropertyObj getCheckOutUserName() {
        return CheckOutUserName;
    }


    public clsLinks getLinks() {
        return Links;
    }


    public boolean isEnableStampAfterApprove() {
        return EnableStampAfterApprove;
    }


    public clsPropertyObj getCheckout() {
        return Checkout;
    }


    public clsPropertyObj getMessageStatus() {
        return MessageStatus;
    }

    /**
     * Reads IsExpiredDocument through AppUtils.getJsonBoolean, the same helper the
     * non-document-mode lock checks use.
     */
    public boolean isExpiredDocument() {
        return AppUtils.getJsonBoolean(IsExpiredDocument);
    }

    public clsPropertyObj getCheckoutDate() {
        return CheckoutDate;
    }


    public clsPropertyObj getMessageTypeID() {
        return MessageTypeID;
    }


    public boolean isInstanteLock() {
        return AppUtils.getJsonBoolean(IsInstanteLock);
    }


    public clsPropertyObj getCheckoutUserID() {
        return CheckoutUserID;
    }


    public clsPropertyObj getMobileContent() {
        return MobileContent;
    }


    public boolean isLocked() {
        // in this mode IsLocked carries a lock code instead of a boolean
        if (AppSettings.isDocumentMode())
            return !"0".equals(AppUtils.getJsonString(IsLocked));

        // Outside document mode, isLocked and isLockedForEdit give the same answer because both
        // read IsLocked as a boolean.
        return AppUtils.getJsonBoolean(IsLocked);
    }


    public clsPropertyObj getClassificationID() {
        return ClassificationID;
    }


    public clsPropertyObj getNeedReply() {
        return NeedReply;
    }


    /**
     * Returns a boxed Boolean. The NeedReply wrapper must be present, because it is dereferenced
     * without a null check; a present wrapper with a null value yields false.
     */
    public Boolean isNeedReply() {
        return Boolean.parseBoolean(getNeedReply().getValue());
    }


    public ArrayList<clsPropertyObj> getCopyTo() {
        return CopyTo;
    }


    public String getNextStageNameText() {
        return AppUtils.getJsonString(NextStageName);
    }


    /**
     * True only when SecrecyID is present and its value is exactly the string "2" or "3". Values
     * such as "02" or " 2" do not match, because the comparison is on whole strings.
     */
    public boolean isSecrecyRestricted() {
        return getSecrecyID() != null &&
                (Integer.toString(2).equals(getSecrecyID().getValue()) ||
                        Integer.toString(3).equals(getSecrecyID().getValue()));
    }


    public clsPropertyObj getCopyToStatus() {
        return CopyToStatus;
    }


    public clsPropertyObj getNotes() {
        return Notes;
    }


    /**
     * In document mode, codes "1" and "3" lock editing. Paired with isWordEditLocked, which
     * accepts "2" and "3", code "3" makes both true and code "0" makes both false.
     */
    public boolean isLockedForEdit() {
        if (AppSettings.isDocumentMode())
            return "1".equals(AppUtils.getJsonString(IsLocked)) ||
                    "3".equals(AppUtils.getJsonString(IsLocked));

        return AppUtils.getJsonBoolean(IsLocked);
    }


    public clsPropertyObj getCopyToUserPostion() {
        return CopyToUserPostion;
    }


    public clsPropertyObj getNotifyCopyToByEmail() {
        return NotifyCopyToByEmail;
    }


    /**
     * Exact, case-sensitive list membership; a null SignStageUsers list gives false rather than
     * throwing.
     */
    public boolean isSignStageUser(String userName) {
        return SignStageUsers != null && SignStageUsers.contains(userName);
    }


    public clsPropertyObj getCreationDate() {
        return CreationDate;
    }


    public clsPropertyObj getNotifyMeBySMS() {
        return NotifyMeBySMS;
    }


    /**
     * True when the user is a sign-stage user who is not the author of the last entry in the sign
     * history. With stage users [a, b] and a history ending with b, isSignPending(a) is true and
     * isSignPending(b) is false. With an empty or unreadable history, every stage user is pending.
     */
    public boolean isSignPending(String userName) {
        List<clsSignEditHistory> signs = getSignHistory();
        // Treats the last list element as the most recent sign, so this depends on the order in
        // which the Signs XML lists its entries.
        String lastSign = signs.isEmpty() ? null : signs.get(signs.size() - 1).getUserName();

        // isSignStageUser runs first, so a null userName that is not in the list returns false
        // before userName.equals is reached.
        return isSignStageUser(userName) && !userName.equals(lastSign);
    }


    public clsPropertyObj getCreationDepID() {
        return CreationDepID;
    }


    public clsPropertyObj getNotifyMeByTarasolLog() {
        return NotifyMeByTarasolLog;
    }


    /**
     * In document mode, codes "2" and "3" count as word-edit locked and the separate
     * IsWordEditLocked field is ignored; outside document mode, only that field is read.
     */
    public boolean isWordEditLocked() {
        if (AppSettings.isDocumentMode())
            return "2".equals(AppUtils.getJsonString(IsLocked)) ||
                    "3".equals(AppUtils.getJsonString(IsLocked));

        return AppUtils.getJsonBoolean(IsWordEditLocked);
    }


    public clsPropertyObj getCreationHijriDate() {
        return CreationHijriDate;
    }


    public clsPropertyObj getNotifymebyemail() {
        return Notifymebyemail;
    }


    public clsPropertyObj getCreationUserID() {
        return CreationUserID;
    }


    public clsPropertyObj getPostFromID() {
        return PostFromID;
    }


    public clsPropertyObj getCreationUsername() {
        return CreationUsername;
    }


    public clsPropertyObj getPostToType() {
        return PostToType;
    }


    public void setActivityUID(clsPropertyObj activityUID) {
        ActivityUID = activityUID;
    }


    public clsPropertyObj getDbcreationDate() {
        return DbcreationDate;
    }


    public String getPreviousStageNameText() {
        return AppUtils.getJsonString(PreviousStageName);
    }


    public void setAddressTo(ArrayList<clsPropertyObj> addressTo) {
        AddressTo = addressTo;
    }


    public clsPropertyObj getDecisionID() {
        return DecisionID;
    }


    public clsPropertyObj getPrintType() {
        return PrintType;
    }


    public void setArcMateClassification(clsPropertyObj arcMateClassification) {
        ArcMateClassification = arcMateClassification;
    }


    public clsPropertyObj getDeleted() {
        return Deleted;
    }


    public clsPropertyObj getPriorityID() {
        return PriorityID;
    }


    public void setBody(clsPropertyObj body) {
        Body = body;
    }


    public clsDependencies[] getDependencies() {
        return Dependencies;
    }


    public clsPropertyObj getPriorityNumber() {
        return PriorityNumber;
    }


    public void setClassificationID(clsPropertyObj classificationID) {
        ClassificationID = classificationID;
    }


    public clsPropertyObj getManulAttCount() {
        return ManulAttCount;
    }


    public void setDecisionID(clsPropertyObj decisionID) {
        DecisionID = decisionID;
    }


    /**
     * Returns the same FromPosID wrapper as getFromPosID and getSenderPosition, so changing the
     * field through setFromPosID affects all three.
     */
    public clsPropertyObj getFromPosition() {
        return FromPosID;
    }


    public clsPropertyObj getSenderPosition() {
        return FromPosID;
    }


    /**
     * Checks the wrapper, its value and emptiness in that order to avoid null dereferences; a
     * whitespace-only value still counts as signed.
     */
    public boolean isSigned() {
        return SignedUserID != null && SignedUserID.getValue() != null && !SignedUserID.getValue().isEmpty();
    }


    /**
     * Null-safe: a missing wrapper or value gives false, and "TRUE" in any letter case gives true.
     */
    public boolean isCheckedOut() {
        return IsCheckOut != null && Boolean.parseBoolean(IsCheckOut.getValue());
    }


    public boolean isWorkflowStarted() {
        return InstanceUID != null && InstanceUID.getValue() != null && !InstanceUID.getValue().isEmpty();
    }


    /**
     * Writes the IsLocked field that isLocked, isLockedForEdit and, in document mode,
     * isWordEditLocked all read. The false flag goes to AppUtils.createJsonElement, just as the
     * boolean does in setWorkflowIDFromString.
     */
    public void setLocked(String locked) {
        IsLocked = AppUtils.createJsonElement(locked, false);
    }


    /**
     * Drops the task and private-attachment changes once the server has saved them.
     */
    public void clearChanges() {
        // New empty containers are assigned to match the field initializers, so the object reports
        // no pending task or attachment edits afterwards.
        AddedTasks = new ArrayList<clsPropertyObj>();
        DeletedTasks = new String[]{};
        PrivateAttachments = new String[]{};
    }
}
