/*
 * Converts task states to and from integer codes 1 to 9 and to localized labels, with only the
 * first four states covered by toCode and getLabel.
 */
package com.welrorix.tarasolsuite.enums;

import android.content.Context;

import com.welrorix.tarasolsuite.R;

public enum TaskStatus {
    NotStarted, InProgress, Pause, Done, BNew, BCommited, BDone, BApproved, BRemove;

    /**
     * Codes 1 to 9 follow declaration order; zero, negative or larger codes give NotStarted.
     */
    public static TaskStatus fromCode(int code) {
        switch (code) {
            case 1:
                return NotStarted;
            case 2:
                return InProgress;
            case 3:
                return Pause;
            case 4:
                return Done;
            case 5:
                return BNew;
            case 6:
                return BCommited;
            case 7:
                return BDone;
            case 8:
                return BApproved;
            case 9:
                return BRemove;
        }
        return NotStarted;
    }

    /**
     * The five B-prefixed states have no case and return 1, so fromCode(toCode(BDone)) gives
     * NotStarted rather than BDone.
     */
    public static int toCode(TaskStatus status) {
        switch (status) {
            case NotStarted:
                return 1;
            case InProgress:
                return 2;
            case Pause:
                return 3;
            case Done:
                return 4;

        }
        return 1;
    }

    public static String getLabel(TaskStatus status, Context context) {
        switch (status) {
            case NotStarted:
                return context.getResources().getString(R.string.taskNotStarted);
            case InProgress:
                return context.getResources().getString(R.string.taskInProgress);
            case Pause:
                return context.getResources().getString(R.string.taskPause);
            case Done:
                return context.getResources().getString(R.string.taskDone);
        }
        // The B-prefixed states fall through to here and show the not-started label.
        return context.getResources().getString(R.string.taskNotStarted);
    }
}
