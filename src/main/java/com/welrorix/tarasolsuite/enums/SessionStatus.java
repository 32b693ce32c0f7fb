/*
 * Maps session states to bit flags and localized labels; fromFlags picks one state out of a value
 * that may have several bits set.
 */
package com.welrorix.tarasolsuite.enums;

import android.content.Context;

import com.welrorix.tarasolsuite.R;

public enum SessionStatus {
    Initial(1), Prepared(2), InProgress(4), Suspend(8), FinishedSession(16);
    private final int flag;

    SessionStatus(int flag) {
        this.flag = flag;
    }

    /**
     * Bits are tested in the order FinishedSession, InProgress, Suspend, Prepared, Initial, and
     * the first set bit wins: 6 (2|4) gives InProgress, 12 (4|8) also gives InProgress, 10 (2|8)
     * gives Suspend, and 0 gives Initial.
     */
    public static SessionStatus fromFlags(int flags) {
        if ((flags & FinishedSession.getFlag()) == FinishedSession.getFlag()) {
            return FinishedSession;
        }
        if ((flags & InProgress.getFlag()) == InProgress.getFlag()) {
            return InProgress;
        }
        if ((flags & Suspend.getFlag()) == Suspend.getFlag()) {
            return Suspend;
        }
        if ((flags & Prepared.getFlag()) == Prepared.getFlag()) {
            return Prepared;
        }
        if ((flags & Initial.getFlag()) == Initial.getFlag()) {
            return Initial;
        }
        return Initial;
    }

    public static String getLabel(SessionStatus status, Context context) {
        switch (status) {
            case Initial:
                return context.getResources().getString(R.string.Initial);
            case Prepared:
                return context.getResources().getString(R.string.Prepared);
            case InProgress:
                return context.getResources().getString(R.string.InProgress);
            case Suspend:
                return context.getResources().getString(R.string.Suspend);
            case FinishedSession:
                return context.getResources().getString(R.string.FinishedSession);

        }
        // Every constant has a case above, so no constant reaches this empty string; a null status
        // throws before getting here.
        return "";
    }

    public int getFlag() {
        return flag;
    }
}
