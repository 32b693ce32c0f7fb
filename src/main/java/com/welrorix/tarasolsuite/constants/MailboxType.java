/*
 * Defines mailbox types as shared static instances, each pairing a name with a numeric code and a
 * FolderKind. getInboxTypes and getCopyableTypes build a new ordered list on every call, and
 * fromCode maps a code back to a shared instance. Equality and hashing use only the code, so name
 * and folder kind never affect them. The view-only kinds carry negative codes.
 */
package com.welrorix.tarasolsuite.constants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A mailbox identified by its numeric code and grouped under a FolderKind.
 */
public class MailboxType implements Serializable {
    /**
     * Codes must stay distinct across all constants, since equals compares codes alone and two
     * constants sharing a code would count as the same mailbox.
     */
    public static MailboxType inComing = new MailboxType("InComing", 0, FolderKind.draft);
    public static MailboxType outGoing = new MailboxType("OutGoing", 1, FolderKind.draft);
    public static MailboxType internal = new MailboxType("Internal", 2, FolderKind.draft);
    public static MailboxType circulateDraft = new MailboxType("CirculateDraft", 3, FolderKind.draft);
    public static MailboxType decisionDraft = new MailboxType("DecisionDraft", 19, FolderKind.draft);
    public static MailboxType complaint = new MailboxType("Complaint", 20, FolderKind.draft);
    public static MailboxType transmittal = new MailboxType("Transmittal", 34, FolderKind.draft);

    public static MailboxType sentAllItem = new MailboxType("SentAllItem", 14, FolderKind.sentItem);
    public static MailboxType sentItemToday = new MailboxType("SentItemToday", 8, FolderKind.sentItem);
    public static MailboxType sentItemsWeekAgo = new MailboxType("SentItemsWeekAgo", 10, FolderKind.sentItem);
    public static MailboxType sentItemsOlder = new MailboxType("SentItemsOlder", 13, FolderKind.sentItem);


    public static MailboxType copyToInbox = new MailboxType("CopyToInbox", 16, FolderKind.copyTo);
    public static MailboxType copyToInboxDecision = new MailboxType("CopyToInboxDecision", 23, FolderKind.copyTo);
    public static MailboxType copyToInboxCirculate = new MailboxType("CopyToInboxCirculate", 26, FolderKind.copyTo);
    public static MailboxType notification = new MailboxType("Notification", 6, FolderKind.copyTo);

    public static MailboxType searchAll = new MailboxType("SearchAll", 15, FolderKind.search);
    public static MailboxType customInbox = new MailboxType("CustomInbox", 43, FolderKind.search);
    public static MailboxType folder2 = new MailboxType("Folder", 37, FolderKind.search);
    /**
     * Grouped under the draft folder kind despite sitting among the search kinds, so its qualified
     * name is Mailbox-Draft.
     */
    public static MailboxType mailbox = new MailboxType("Mailbox", 36, FolderKind.draft);
    public static MailboxType dashboard = new MailboxType("Dashboard", 39, FolderKind.search);
    /**
     * These aliases are the same objects as notification, customInbox and folder2, so == between
     * them holds.
     */
    public static MailboxType NOTIFICATIONS = notification;
    public static MailboxType CUSTOM_INBOX = customInbox;
    public static MailboxType CUSTOM_FOLDER = folder2;

    /**
     * None of these three view kinds appears in either list or is returned by fromCode.
     */
    public static MailboxType view = new MailboxType("View", -1, FolderKind.view);
    public static MailboxType fyi = new MailboxType("FYI", -2, FolderKind.view);
    public static MailboxType waitingBox = new MailboxType("WaitingBox", -3, FolderKind.view);

    private final int code;
    private final String name;
    private final FolderKind folderKind;

    /**
     * Lists the seventeen types fromCode resolves; callers receive them in this grouped order, not
     * in code order.
     */
    @NonNull
    public static ArrayList<MailboxType> getInboxTypes() {
        ArrayList<MailboxType> inboxTypes = new ArrayList<>();
        inboxTypes.add(inComing);
        inboxTypes.add(outGoing);
        inboxTypes.add(internal);

        inboxTypes.add(transmittal);
        inboxTypes.add(circulateDraft);
        inboxTypes.add(decisionDraft);
        inboxTypes.add(complaint);

        inboxTypes.add(sentAllItem);
        inboxTypes.add(sentItemToday);
        inboxTypes.add(sentItemsWeekAgo);
        inboxTypes.add(sentItemsOlder);

        inboxTypes.add(copyToInbox);
        inboxTypes.add(copyToInboxDecision);
        inboxTypes.add(copyToInboxCirculate);
        inboxTypes.add(notification);

        inboxTypes.add(searchAll);
        inboxTypes.add(mailbox);
        return inboxTypes;
    }

    /**
     * Same as getInboxTypes without the four sent-item types, in the same order.
     */
    @NonNull
    public static ArrayList<MailboxType> getCopyableTypes() {
        ArrayList<MailboxType> copyableTypes = new ArrayList<>();
        copyableTypes.add(inComing);
        copyableTypes.add(outGoing);
        copyableTypes.add(internal);

        copyableTypes.add(transmittal);
        copyableTypes.add(circulateDraft);
        copyableTypes.add(decisionDraft);
        copyableTypes.add(complaint);

        copyableTypes.add(copyToInbox);
        copyableTypes.add(copyToInboxDecision);
        copyableTypes.add(copyToInboxCirculate);
        copyableTypes.add(notification);

        copyableTypes.add(searchAll);
        copyableTypes.add(mailbox);
        return copyableTypes;
    }

    /**
     * Resolves exactly the seventeen codes in getInboxTypes and returns null for any other. For
     * example, fromCode(6) gives notification, but fromCode(43) gives null even though customInbox
     * has code 43.
     */
    @Nullable
    public static MailboxType fromCode(int code) {
        switch (code) {
            case 0:
                return inComing;
            case 1:
                return outGoing;
            case 2:
                return internal;

            case 34:
                return transmittal;
            case 3:
                return circulateDraft;
            case 19:
                return decisionDraft;
            case 20:
                return complaint;

            case 14:
                return sentAllItem;
            case 8:
                return sentItemToday;
            case 10:
                return sentItemsWeekAgo;
            case 13:
                return sentItemsOlder;

            case 16:
                return copyToInbox;
            case 23:
                return copyToInboxDecision;
            case 26:
                return copyToInboxCirculate;
            case 6:
                return notification;

            case 15:
                return searchAll;
            case 36:
                return mailbox;

            default:
                return null;
        }

    }

    public MailboxType(String name, int code, FolderKind folderKind) {
        this.code = code;
        this.name = name;
        this.folderKind = folderKind;
    }

    public int getCode() {
        return code;
    }

    /**
     * Joins the name and the folder kind's name with a hyphen; complaint gives Complaint-Draft and
     * searchAll gives SearchAll-Search.
     */
    public String getQualifiedName() {
        return name + "-" + folderKind.getName();
    }

    @Override
    public boolean equals(Object o) {
        // Because only the code is compared, an instance rebuilt by deserialization equals its
        // constant, though == between them is false.
        return (o instanceof MailboxType) && code == ((MailboxType) o).code;
    }

    @Override
    public int hashCode() {
        return code;
    }

    public FolderKind getFolder() {
        return folderKind;
    }

    public String getName() {
        return name;
    }
}
