/*
 * Base fragment that tracks connectivity broadcasts and supplies an API error handler. onCreate
 * installs a default uncaught-exception handler, stores the context and registers the connectivity
 * receiver. onStart registers it again with the filter built there, and onStop unregisters it;
 * registration failures are logged rather than thrown. The receiver only acts when the reported
 * status differs from the one held by AppUtils. The error handler waits two seconds and then
 * either refreshes the session or shows a message chosen by error code.
 */
package com.welrorix.tarasolsuite.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.ApiConnection.ErrorHandler;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Tools.NetworkStatus;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.crash.CrashHandler2;
import com.welrorix.tarasolsuite.pdf.ConnectionCheckTask;

import java.util.Objects;

public class NetworkAwareFragment extends Fragment {

    /**
     * Captured in onCreate; both the receiver registrations and the delayed error messages use it
     * instead of the fragment's current context.
     */
    protected Context context;
    private IntentFilter networkFilter;


    /**
     * onStart reuses the filter built here, so this must run first; the lifecycle calls onCreate
     * before onStart.
     */
    private void registerNetworkObserver() {
        networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        try {
            context.registerReceiver(connectivityReceiver, networkFilter);
        } catch (Exception e) {
            LogSender.sendLog("MasterFragment", "ObserveNetwork: ", " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "ObserveNetwork: " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // for default Exception Handler
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler2(getActivity()));

        context = getContext();

        registerNetworkObserver();

    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            context.registerReceiver(connectivityReceiver, networkFilter);
        } catch (Exception e) {
            LogSender.sendLog("MasterFragment", "onStart registerReceiver: ", " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "onStart registerReceiver: " + e.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            context.unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            LogSender.sendLog("MasterFragment", "onStop: unregisterReceivers: ", " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "onStop: unregisterReceivers" + e.getMessage());
        }

    }


    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String status = NetworkStatus.getConnectionStatus(context);
            Log.e("Receivers ", "" + status);

            // Any status string other than "NOT_CONNECT" counts as connected.
            if (status.equals("NOT_CONNECT")) {
                // The snackbar is shown only on the change from connected to disconnected, not for
                // repeated broadcasts.
                if (AppUtils.isConnected()) {
                    AppUtils.setConnectionStatus("NOT_CONNECT");
                    AppUtils.showConnectionSnackbar(false,
                            Objects.requireNonNull(getActivity()).getWindow().getDecorView().getRootView(), context);

                }
            } else {
                // On reconnect, ConnectionCheckTask runs only when AppUtils still holds the
                // disconnected state; this receiver does not set the connected state itself.
                if (!AppUtils.isConnected()) {
                    new ConnectionCheckTask(context,
                            Objects.requireNonNull(getActivity()).getWindow().getDecorView().getRootView()).execute();
                }
            }
        }
    };


    ErrorHandler apiErrorListener = new ErrorHandler() {
        @Override
        public void onError(final ApiErrorCode errorCode, final String error) {
            // new Handler() binds to the calling thread's Looper, so onError must be called on a
            // thread that has one; the message is shown 2000 ms later.
            new Handler().postDelayed(() -> {
                        if (errorCode == ApiErrorCode.CanceledSession) {
                            // A cancelled session is refreshed instead of showing a message.
                            PendingActionTrigger.refreshSession(context);
                        } else if (errorCode == ApiErrorCode.ConnectionError) {
                            // connection errors show no message here
                        } else if (errorCode == ApiErrorCode.IpServerError) {
                            // Strings come from the context saved in onCreate, so the fragment
                            // need not be attached when the delayed task runs.
                            AppUtils.showMessage(context, null, context.getResources().getString(R.string.serverIp_error));

                        } else if (errorCode == ApiErrorCode.IISError) {

                            AppUtils.showMessage(context, null, context.getResources().getString(R.string.server_connection_error));

                        } else if (errorCode == ApiErrorCode.DomainError) {
                            AppUtils.showMessage(context, null, context.getResources().getString(R.string.check_DomainName));

                        } else if (errorCode == ApiErrorCode.SupportDomain) {

                            AppUtils.showMessage(context, null, context.getResources().getString(R.string.authentication_Server_Support));

                        } else if (errorCode == ApiErrorCode.ServerError) {
                            AppUtils.showMessage(context, null, context.getResources().getString(R.string.authentication_Error));

                        } else if (errorCode == ApiErrorCode.InvalidUserNamePassword) {
                            AppUtils.showMessage(context, null, context.getResources().getString(R.string.Check_UserName_Password));

                        } else {
                            // Any code not handled above shows the raw error text passed in.
                            AppUtils.showMessage(context, null, error);
                        }
                    },
                    2000);


        }

    };
}
