/*
 * Maps each list kind to the list name string that callers use to request or store that list.
 */
package com.welrorix.tarasolsuite.enums;

public enum ListType
{
    Position,
    Secrecy,
    Importance,
    Priority,
    DocumentType,
    Decision,
    Classification,
    CorrYear;

    /**
     * The Classification and CorrYear names are lowercase while the others are mixed case, so each
     * string must be kept exactly as written. The default empty string is reached only for a
     * constant without a case here.
     */
    public static String getListName(ListType listType) {
        switch (listType) {
            case Position:
                return "PositionsList";
            case Secrecy:
                return "SecrecyList";
            case Importance:
                return "ImportanceList";
            case Priority:
                return "PriorityList";
            case DocumentType:
                return "DocumentTypeList";
            case Decision:
                return "DecisionList";
            case Classification:
                return "classificationlist";
            case CorrYear:
                return "correspondenceyearlistget";
            default:
                return "";
        }
    }
}
