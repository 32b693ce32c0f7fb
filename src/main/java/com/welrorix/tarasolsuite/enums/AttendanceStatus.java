/*
 * Maps attendance answers to and from the integers 0 to 4, in declaration order.
 */
package com.welrorix.tarasolsuite.enums;

public enum AttendanceStatus {
    None,
    Maybe,
    Request,
    Confirmed,
    Reject;

    /**
     * Codes outside 0 to 4 fall back to None, so fromValue(9) followed by toValue gives 0, not 9.
     * A null Integer throws when unboxed for the switch.
     */
    public static AttendanceStatus fromValue(Integer value) {
        switch (value) {
            case 0:
                return None;
            case 1:
                return Maybe;
            case 2:
                return Request;
            case 3:
                return Confirmed;
            case 4:
                return Reject;
            default:
                return None;
        }
    }

    public static Integer toValue(AttendanceStatus status) {
        switch (status) {
            case None:
                return 0;
            case Maybe:
                return 1;
            case Request:
                return 2;
            case Confirmed:
                return 3;
            case Reject:
                return 4;
            default:
                return 0;
        }
    }
}
