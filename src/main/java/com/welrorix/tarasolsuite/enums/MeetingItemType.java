/*
 * Kinds of meeting-related items, with no codes or conversions attached.
 */
package com.welrorix.tarasolsuite.enums;

public enum MeetingItemType {
    Room,
    Session,
    Invitation,
    NoDetailsNotification,
    Voting
}
