/*
 * Gives each permission its own power-of-two bit, so permissions can be combined with bitwise OR.
 */
package com.welrorix.tarasolsuite.enums;

public enum PermissionFlag {
    InviteDecision(0x01),
    OpenSession(0x02),
    DecisionVoting(0x04),
    OpenDecision(0x08),
    OpenNote(0x10),
    OpenItemDecision(0x20),
    OpenItemNote(0x40),
    ConfirmRoomRequest(0x80),
    RejectRoomRequest(0x100);

    private int bitValue;

    PermissionFlag(int bitValue) {
        this.bitValue = bitValue;
    }

    public int getBitValue() {
        // Test a mask with AND; for example, OpenSession with OpenNote gives 0x12, and (0x12 &
        // 0x10) != 0 means OpenNote is set.
        return bitValue;
    }
}
