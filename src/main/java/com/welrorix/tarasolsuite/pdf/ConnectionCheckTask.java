/*
 * Checks server reachability off the main thread, then records the connection status on the main
 * thread; when the server is reachable it also shows a connection snackbar and retries failed
 * pending actions.
 */
package com.welrorix.tarasolsuite.pdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.welrorix.tarasolsuite.PendingActions.ActionManager;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;

/**
 * A task to check server connection
 */
public class ConnectionCheckTask extends AsyncTask<Boolean, Boolean, Boolean> {
    @SuppressLint("StaticFieldLeak")

    private Context context;
    @SuppressLint("StaticFieldLeak")

    private View view;

    public ConnectionCheckTask(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    protected Boolean doInBackground(Boolean... booleans) {
        // Runs on AsyncTask's background thread, so the network check does not block the UI.
        return AppUtils.isServerReachable();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        try {
            // A null result would throw on unboxing here; the catch turns that, and any failure in
            // the calls below, into a log event.
            if (aBoolean) {
                AppUtils.setConnectionStatus("CONNECTED");
                AppUtils.showConnectionSnackbar(true, view, context);
                ActionManager.retryFailedActions();
            } else {
                AppUtils.setConnectionStatus("NOT_CONNECT");
            }
        } catch (Exception e) {
            LogSender.logEvent("FileSignTask", "onPostExecute", "Exception", e.getMessage(), "Exception");

        }
    }
}
