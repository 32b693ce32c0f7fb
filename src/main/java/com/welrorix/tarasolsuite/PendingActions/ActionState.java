/*
 * Lists the four states of an action and converts them both ways between the enum and the strings
 * Action stores, and also to a localized label from string resources.
 */
package com.welrorix.tarasolsuite.PendingActions;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;

public enum ActionState {
    Pending, Succeed, Failed, InProgress;


    /**
     * Unknown strings fall out of the switch and return null; a null value makes the string switch
     * throw NullPointerException, which is caught, logged and also gives null.
     */
    public static ActionState fromString(String value) {
        try {
            switch (value) {
                case "Pending":
                    return Pending;
                case "Succeed":
                    return Succeed;
                case "Failed":
                    return Failed;
                case "InProgress":
                    return InProgress;
            }
        } catch (Exception ex) {
            LogSender.logEvent("ActionType", "toString: ", " Exception ::", ex.getMessage(), "Exception");
            Log.d("Exception ", "toString: " + ex.getMessage());

        }
        return null;
    }

    public String getValue() {
        switch (this) {
            case Pending:
                return "Pending";
            case Succeed:
                return "Succeed";
            case InProgress:
                return "InProgress";
            case Failed:
                return "Failed";
        }

        // Not reached by any current constant; javac requires a return after an enum switch.
        return "";
    }


    public static String getLabel(Context context, ActionState status) {
        Resources resources;
        int labelId;
        // Unlike fromString, a null status throws here, since nothing catches the switch's
        // NullPointerException.
        switch (status) {
            case Pending:
                resources = context.getResources();
                labelId = R.string.pending;
                break;
            case Failed:
                resources = context.getResources();
                labelId = R.string.failed;
                break;
            case Succeed:
                resources = context.getResources();
                labelId = R.string.succeed;
                break;
            case InProgress:
                resources = context.getResources();
                labelId = R.string.in_progress;
                break;
            // Not reached by the four constants.
            default:
                return "";
        }

        return resources.getString(labelId);
    }


}
