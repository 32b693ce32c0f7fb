package com.welrorix.tarasolsuite.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.welrorix.tarasolsuite.Activities.LoadingCorrNotifFireBase;
import com.welrorix.tarasolsuite.Activities.NewDes.NewCorrespondenceActivity;
import com.welrorix.tarasolsuite.Activities.SettingsActivity;
import com.welrorix.tarasolsuite.constants.MailboxType;

import java.util.Map;

/**
 * Static helpers for launching screens and swapping fragments.
 */
public class Navigator {

    /**
     * Opens a new activity from the current context with optional extras.
     *
     * @param context Context of the current activity.
     * @param targetActivity The target activity class to open.
     * @param extras Optional map of key-value pairs to pass as extras. Can be null.
     */
    public static void startActivityWithExtras(Context context, Class<?> targetActivity, Map<String, String> extras) {
        Intent intent = new Intent(context, targetActivity);
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                // Every value is put as a String extra. A null map adds no extras.
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(intent);
    }

    /**
     * Opens the CorrespondenceActivity (NewCorrespondenceActivity) with predefined parameters.
     *
     * @param context       Context of the current activity.
     * @param pageStatus    The page status.
     * @param docUid        Document UID.
     * @param activityName  Activity name or status.
     * @param activityUid   Activity UID.
     */
    public static void openCorrespondence(Context context, MailboxType pageStatus, String docUid, String activityName, String activityUid) {
        // Defaults the read flag to true.
        openCorrespondenceWithRead(context, pageStatus, docUid, activityName, activityUid, true);
    }

    /**
     * Opens the CorrespondenceActivity (NewCorrespondenceActivity) with predefined parameters with read flag.
     *
     * @param context       Context of the current activity.
     * @param pageStatus    The page status.
     * @param docUid        Document UID.
     * @param activityName  Activity name or status.
     * @param activityUid   Activity UID.
     * @param isRead        Whether to mark as read.
     */
    public static void openCorrespondenceWithRead(Context context, MailboxType pageStatus, String docUid, String activityName, String activityUid, boolean isRead) {
        Intent corrIntent = new Intent(context, NewCorrespondenceActivity.class);
        // These key strings are the contract with NewCorrespondenceActivity and must match the
        // names it reads.
        corrIntent.putExtra("activityUID", activityUid);
        corrIntent.putExtra("PageStatus", pageStatus);
        corrIntent.putExtra("activityName", activityName);
        corrIntent.putExtra("DocUID", docUid);
        corrIntent.putExtra("isRead", isRead);
        // The loading screen is finished after the launch, so Back does not return to it. Any
        // other context stays open.
        context.startActivity(corrIntent);
        
        // Finish LoadingCorrNotifFireBase
        if (context instanceof LoadingCorrNotifFireBase) {
            ((Activity) context).finish();
        }
    }

    /**
     * The fragment's class name is used only on the addToBackStack branch. Both branches use the
     * same container.
     */
    public static void replaceFragment(Fragment fragment, FragmentActivity fragmentManager, int containerId, boolean addToBackStack) {

        FragmentTransaction transaction = fragmentManager.getSupportFragmentManager().beginTransaction();
         FragmentTransaction fragmentTransaction = addToBackStack ?
                transaction.replace(containerId, fragment).addToBackStack(fragment.getClass().getName()) :
                transaction.replace(containerId, fragment);
        fragmentTransaction.commit();
    }

    public static void openSettings(Context context, int specificFragment) {
        Intent intent = new Intent(context, SettingsActivity.class);
        // The int is sent under "destination" and the settings screen must read the same key.
        intent.putExtra("destination", specificFragment);
        context.startActivity(intent);
    }
}
