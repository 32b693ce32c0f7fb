/*
 * Gives each item status a single bit, so several statuses can be combined into one integer mask.
 */
package com.welrorix.tarasolsuite.enums;

public enum ItemStatus {
    None,
    Notified,
    Read,
    Open,
    Canceled,
    Hidden;

    /**
     * None maps to 0x00, which adds no bit to a mask; for example, Read together with Open gives
     * 0x02 | 0x04 = 0x06.
     */
    public static Integer getFlagValue(ItemStatus status){
        switch (status) {
            case Notified:
                return 0x01;
            case Read:
                return 0x02;
            case Open:
                return 0x04;
            case Canceled:
                return 0x08;
            case Hidden:
                return 0x10;
        }
        return 0x00;
    }
}
