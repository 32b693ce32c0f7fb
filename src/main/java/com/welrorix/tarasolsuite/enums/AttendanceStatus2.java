/*
 * Maps attendance states to integer flags and to localized label strings, converting in both
 * directions with explicit switches rather than ordinals.
 */
package com.welrorix.tarasolsuite.enums;

import android.content.Context;

import com.welrorix.tarasolsuite.R;

public enum AttendanceStatus2 {
    None(0), Attend(1), MaybeAttend(2), NotAttend(4), Confirm(8), NotConfirm(16);
    /**
     * Zero for None and a distinct single bit for every other constant, the same numbers fromFlag
     * and toFlag use.
     */
    private int flag;

    AttendanceStatus2(int flag) {
        this.flag = flag;
    }

    /**
     * Only exact values map; a combined value such as 3 (Attend plus MaybeAttend), a negative
     * number or any unlisted number falls through to None.
     */
    public static AttendanceStatus2 fromFlag(int flag) {
        switch (flag) {
            case 1:
                return Attend;
            case 0:
                return None;
            case 2:
                return MaybeAttend;
            case 4:
                return NotAttend;
            case 8:
                return Confirm;
            case 16:
                return NotConfirm;

        }
        return None;
    }

    /**
     * Gives the same number as getFlag; all six constants have a case, so the final return 0 is
     * reached by none of them, and a null status throws NullPointerException at the switch.
     */
    public static Integer toFlag(AttendanceStatus2 status) {
        switch (status) {
            case None:
                return 0;
            case Attend:
                return 1;
            case MaybeAttend:
                return 2;
            case NotAttend:
                return 4;
            case Confirm:
                return 8;
            case NotConfirm:
                return 16;

        }

        return 0;
    }

    /**
     * None has no case and yields an empty string; every other status reads its string resource
     * through the given context.
     */
    public static String getLabel(AttendanceStatus2 status, Context context) {
        switch (status) {
            case Attend:
                return context.getResources().getString(R.string.willBeAttending);
            case MaybeAttend:
                return context.getResources().getString(R.string.maybeAttending);
            case NotAttend:
                return context.getResources().getString(R.string.willBeAbsent);
            case Confirm:
                return context.getResources().getString(R.string.attend);
            case NotConfirm:
                return context.getResources().getString(R.string.absent);
        }

        return "";
    }

    public int getFlag() {
        return flag;
    }
}
