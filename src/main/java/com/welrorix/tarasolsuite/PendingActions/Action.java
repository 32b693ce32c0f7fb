/*
 * Models one action on a correspondence item (its targets, signatures, parent link and status) as
 * a Serializable bean whose fields Gson can map. Type and status are stored as strings: setType
 * and setStatus store the enums' string forms, and getType and getStatus parse them back on each
 * call. A stored status string that does not parse therefore comes back from getStatus as null.
 * Only the five-argument constructor fills key and tag, sets the type and starts the status at
 * Pending. Equality depends only on the correspondence UID value.
 */
package com.welrorix.tarasolsuite.PendingActions;

import com.google.gson.annotations.SerializedName;
import com.welrorix.tarasolsuite.Model.clsCopyToItemRequest;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDocumentObjectForwardList;
import com.welrorix.tarasolsuite.Model.clsFileSignature;
import com.welrorix.tarasolsuite.Model.clsFromPosition;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.enums.ActionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Action implements Serializable {


    private int index;
    private String subject;
    private String title;
    private String tag;
    private String reference;
    private String recipient;
    private String description;
    private List<clsDocumentObjectForwardList> forwardList;
    private clsFromPosition fromPosition;
    private String location;
    private boolean flagged;
    private String remark;
    private List<clsFileSignature> signatures;
    /**
     * Links to another Action; Java serialization writes the whole parent chain along with this
     * object.
     */
    private Action parent;
    private MailboxType item;
    /**
     * Filled from inAppID in the five-argument constructor; the other constructors leave it null.
     */
    private String key;
    /**
     * Package-private, unlike the other fields, so classes in this package can read it directly.
     */
    ArrayList<clsCopyToItemRequest> copyToItems;


    /**
     * Gson writes and reads this under the key actionType; it holds ActionType.getServerName().
     */
    @SerializedName("actionType")
    private String type;
    /**
     * Holds ActionState.getValue(); getStatus() maps it back through ActionState.fromString.
     */
    @SerializedName("actionStatus")
    private String status;
    private clsCorrespondence correspondence;


    /**
     * type is dereferenced by setType, so it must not be null; userName is kept in tag.
     */
    public Action(ActionType type, clsCorrespondence correspondence, MailboxType item, String inAppID, String userName) {
        this.correspondence = correspondence;
        this.item = item;
        key = inAppID;
        setStatus(ActionState.Pending);
        setType(type);
        this.tag = userName;
    }

    public Action(clsCorrespondence correspondence) {
        this.correspondence = correspondence;
    }

    public Action() {

    }

    /**
     * Builds an Action that carries only a correspondence whose UID holds value, which is all
     * equals needs to match it against other actions.
     */
    public Action(String value) {
        correspondence = new clsCorrespondence();
        clsPropertyObj item = new clsPropertyObj();
        item.setValue(value);

        correspondence.setUID(item);
    }

    public void setSignatures(List<clsFileSignature> signatures) {
        this.signatures = signatures;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setForwardList(List<clsDocumentObjectForwardList> forwardList) {
        this.forwardList = forwardList;
    }

    public void setFromPosition(clsFromPosition fromPosition) {
        this.fromPosition = fromPosition;
    }


    public void setParent(Action parent) {
        this.parent = parent;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Re-parses the stored string on each call; a status that was never set gives null, since
     * fromString returns null for null input.
     */
    public ActionState getStatus() {
        return ActionState.fromString(status);
    }

    public ActionType getType() {
        return ActionType.parse(type);
    }


    public ArrayList<clsCopyToItemRequest> getCopyToItems() {
        return copyToItems;
    }

    public clsCorrespondence getCorrespondence() {
        return correspondence;
    }

    public String getReference() {
        return reference;
    }

    @Override
    public boolean equals(Object obj) {
        // Two actions are equal when their correspondence UID values match, whatever their type or
        // status; both must have a correspondence with a UID set, or this throws
        // NullPointerException.
        Action m = (Action) obj;
        return this.getCorrespondence().getUID().getValue().equals(m.getCorrespondence().getUID().getValue());
    }

    public int getIndex() {
        return index;
    }

    public String getSubject() {
        return subject;
    }

    public List<clsFileSignature> getSignatures() {
        return signatures;
    }

    public String getLocation() {
        return location;
    }

    public List<clsDocumentObjectForwardList> getForwardList() {
        return forwardList;
    }

    public clsFromPosition getFromPosition() {
        return fromPosition;
    }

    public Action getParent() {
        return parent;
    }

    public String getDescription() {
        return description;
    }

    public String getKey() {
        return key;
    }

    public MailboxType getItem() {
        return item;
    }

    public String getTitle() {
        return title;
    }


    public String getRecipient() {
        return recipient;
    }


    public boolean isFlagged() {
        return flagged;
    }

    /**
     * status must be non-null; the stored string is one of the four names from getValue.
     */
    public void setStatus(ActionState status) {
        this.status = status.getValue();
    }

    public void setType(ActionType type) {
        this.type = type.getServerName();
    }


    public void setCopyToItems(ArrayList<clsCopyToItemRequest> copyToItems) {
        this.copyToItems = copyToItems;
    }


    public void setCorrespondence(clsCorrespondence correspondence) {
        this.correspondence = correspondence;
    }

    public void setReference(String refrence) {
        this.reference = refrence;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
