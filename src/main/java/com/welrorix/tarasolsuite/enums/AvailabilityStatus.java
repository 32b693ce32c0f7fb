/*
 * Turns the integer codes 0, 1 and 2 into availability states, with any other code treated as
 * NotAvailable.
 */
package com.welrorix.tarasolsuite.enums;

public enum AvailabilityStatus {
    NotAvailable,
    Available,
    Warning;

    public static AvailabilityStatus fromValue(Integer value) {
        switch (value) {
            case 0:
                return NotAvailable;
            case 1:
                return Available;
            case 2:
                return Warning;
            default:
                return NotAvailable;
        }
    }
}
