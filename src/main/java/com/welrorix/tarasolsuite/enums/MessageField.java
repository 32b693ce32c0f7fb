/*
 * Names the message fields that can be referenced by their string field names.
 */
package com.welrorix.tarasolsuite.enums;

public enum MessageField {
    FromPositionID,
    Workflow,
    DecisionID,
    ClassificationID,
    AddressToID,
    AddressToBCCID,
    CopyToID,
    PostFromID,
    ImportanceID,
    PriorityID,
    SecrecyID,
    LastDecisions,
    ReplyTo,
    Subject,
    ArcMateClassification,
    VIPNotes;

    /**
     * Matching is exact and case-sensitive, with unknown names returning null. The text "ReplyOn"
     * maps to ReplyTo, so fromFieldName("ReplyTo") returns null. A null argument throws when it is
     * switched on.
     */
    public static MessageField fromFieldName(String fieldName) {
        switch (fieldName) {
            case "FromPositionID":
                return FromPositionID;
            case "Workflow":
                return Workflow;
            case "DecisionID":
                return DecisionID;
            case "ClassificationID":
                return ClassificationID;
            case "AddressToID":
                return AddressToID;
            case "AddressToBCCID":
                return AddressToBCCID;
            case "CopyToID":
                return CopyToID;
            case "PostFromID":
                return PostFromID;
            case "ImportanceID":
                return ImportanceID;
            case "PriorityID":
                return PriorityID;
            case "SecrecyID":
                return SecrecyID;
            case "LastDecisions":
                return LastDecisions;
            case "ReplyOn":
                return ReplyTo;
            case "Subject":
                return Subject;
            case "ArcMateClassification":
                return ArcMateClassification;
            case "VIPNotes":
                return VIPNotes;
            default:
                return null;
        }
    }
}
