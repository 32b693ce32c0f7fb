/*
 * Runs one reply-creation request in the background, using the extras of the intent that starts
 * it. It adds the request's UID to AppController.pendingNotifications before calling
 * ApiRequests.createReply, and both callbacks remove it again. On success it shows a toast, and on
 * failure it shows a login dialog or a toast. Either way it then stops itself for that start id.
 */
package com.welrorix.tarasolsuite.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.ApiRequests;

public class MinisterActionService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        Bundle b = intent.getExtras();
        String corrObj = b.getString("correspondenceObjJson");
            // In document mode the activity UID is not read at all, and the UID from the open
            // activity is sent in its place.
            String uid = !AppSettings.isDocumentMode() ? b.getString("activityUID") : "";
            final String pageStatusName = b.getString("pageStatusName");
            String pageGuid = b.getString("pageGUID");
            final String uidFromOpenActivity = b.getString("UID");
            final String CurrentPosition = b.getString("CurrentPosition");

            // The entry is added before subscribing and removed first thing in each callback, so
            // it stays only while the request is in flight.
            AppController.pendingNotifications.add(uidFromOpenActivity);
            ApiRequests.createReply(CurrentPosition, AppSettings.isDocumentMode() ? uidFromOpenActivity : uid, pageStatusName, pageGuid, corrObj)
                    .subscribe(
                correspondence -> {
                    AppController.pendingNotifications.remove(uidFromOpenActivity);
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.procedure_done), Toast.LENGTH_SHORT).show();
                    // stopSelf(startId) stops the service only if no newer start has arrived, so
                    // an early callback cannot end a later command.
                    stopSelf(startId);
                }, throwable -> {
                    ApiException error = (ApiException) throwable;
                    AppController.pendingNotifications.remove(uidFromOpenActivity);
                    // A canceled session opens the login dialog, and any other API error is shown
                    // as a short toast with the server message.
                    if (error.getErrorCode() == ApiErrorCode.CanceledSession)
                        AppUtils.showErrorDialogWithLogin(getApplicationContext(), null, error.getMessage());
                    else Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    stopSelf(startId);
                });
        // If the process dies before stopSelf is called, the system restarts the service with the
        // same intent, so the reply request can be sent again.
        return START_REDELIVER_INTENT;
    }
}
