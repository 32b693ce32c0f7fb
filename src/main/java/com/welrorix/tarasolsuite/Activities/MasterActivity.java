/*
 * Base activity for the app's screens: it reports API errors, shows toasts, swaps a form for a
 * progress bar, handles the toolbar back arrow, reacts to connection events and applies the app
 * language. API errors arrive on apiCallback and are moved to the UI thread. There they become a
 * session refresh or a toast, and then the progress view is hidden. The local
 * "EVENT_TARASOL_CONNECTION" broadcast is handled only between onStart and onStop, and onStart
 * also reapplies the English or Arabic locale. bindViews must run before showProgress, because
 * only bindViews assigns the two views that showProgress animates.
 */
package com.welrorix.tarasolsuite.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.ApiConnection.ErrorHandler;
import com.welrorix.tarasolsuite.Model.clsResource;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.pdf.ConnectionCheckTask;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressLint("Registered")
public class MasterActivity extends BaseActivity4 {
    /**
     * Static, so one map is shared by every instance of this class and its subclasses for the life
     * of the process.
     */
    public static Map<String, clsResource> resourceCache = new HashMap<>();
    private View loginForm;
    private ProgressBar progressBar;
    /**
     * Filled by registerConnectionFilter with the system connectivity-change action; the receiver
     * registered in onStart builds its own local filter.
     */
    IntentFilter intentFilter;
    /**
     * Set to this activity in onCreate; handleError and onStart use it for resources and the
     * session refresh, so both need onCreate to have run.
     */
    Context context;
    /**
     * Callback handed to API calls; onError may be called off the main thread, so it only forwards
     * to handleError on the UI thread.
     */
    public ErrorHandler apiCallback = new ErrorHandler() {
        private void handleError(ApiErrorCode errorCode, String errorMessage) {

            // Dismisses progress through a newly built DialogHelper; any exception is logged so
            // the error below is still reported.
            try {
                DialogHelper dialogHelper =new DialogHelper();
                dialogHelper.dismissProgress();
            } catch (Exception e) {
                Log.d("Exception", "run: " + e.getMessage());
            }
            // A cancelled session gets a session refresh instead of a message; the two server
            // error codes get fixed localized toasts, and any other code shows the server's own
            // message through the shared toast.
            if(errorCode== ApiErrorCode.CanceledSession){
                PendingActionTrigger.refreshSession(context);
            }
            else if (errorCode==ApiErrorCode.IpServerError)
                Toast.makeText(MasterActivity.this,getResources().getString(R.string.serverIp_error), Toast.LENGTH_LONG).show();
            else if(errorCode== ApiErrorCode.IISError){
                Toast.makeText(MasterActivity.this,getResources().getString(R.string.server_connection_error), Toast.LENGTH_LONG).show();
            }else
                showToast(errorMessage);

            // showProgress(false) brings the form back; it dereferences the views set by
            // bindViews, so on a screen that never called bindViews the exception is caught and
            // logged.
            try {
            showProgress(false);
            } catch (Exception e) {
                LogSender.logEvent("MasterActivity", "onFailure", "Exception", e.getMessage(), "Exception");
            }

            }

        @Override
        public void onError(ApiErrorCode errorCode, String errorMessage) {
            runOnUiThread(() -> handleError(errorCode,errorMessage));
        }
    };
    Toast toast = null;
    public void registerConnectionFilter(){
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }
    public void bindViews(){
        loginForm = findViewById(R.id.login_form);
        progressBar = findViewById(R.id.login_progress);
    }
    /**
     * One Toast is reused per activity: the first call creates it and later calls only swap its
     * text, so quick messages replace each other instead of queuing.
     */
    protected void showToast(String message) {
        if (toast == null)
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        else
            toast.setText(message);

        toast.show();
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    protected void showProgress(final boolean show) {
        // Each view gets its final visibility at once and again when its fade ends; for show=true
        // the form goes GONE while fading to alpha 0 and the bar goes VISIBLE while fading to 1,
        // reversed for show=false.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        loginForm.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must run before any apiCallback error or onStart, since both read this field.
        context = this;
        // A failure while building the filter is ignored so creation continues.
        try {
            registerConnectionFilter();
        } catch (Exception ex) {
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like the back key; super's result is still returned for
        // every item.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A "CONNECTION" extra equal to "NOT_CONNECT" shows the offline snackbar at once; any
            // other value, including a missing extra, starts a ConnectionCheckTask bound to the
            // window's root view.
            if("NOT_CONNECT".equals(intent.getStringExtra("CONNECTION")))
                AppUtils.showConnectionSnackbar(false, getWindow().getDecorView().getRootView(),context);
            else{
                new ConnectionCheckTask(context,getWindow().getDecorView().getRootView()).execute();
            }
        }
    };
    @Override
    protected void onStart() {
        super.onStart();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("EVENT_TARASOL_CONNECTION");
            // Registered here and removed in onStop, so connection events are only handled while
            // the activity is started.
            LocalBroadcastManager.getInstance(this).registerReceiver(connectionReceiver, intentFilter);
        } catch (Exception e) {
            LogSender.logEvent("MasterActivity", "onStart registerReceiver", " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception" ,"onStart registerReceiver: "+e.getMessage());
        }
        // Apply the selected app language to the resources.
        String languageToLoad = "en";
        // Any other setting falls back to English.
        if (AppSettings.isArabic()) {
            languageToLoad = "ar";
        }
        Locale myLocale = new Locale(languageToLoad);
        // A copy of the current configuration is changed and written back with the display
        // metrics, so this activity's resources resolve strings in the chosen language.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        if (config.locale != myLocale)
        {
            // Also changes the process-wide default locale, not only this activity's.
            Locale.setDefault(myLocale);
            config.locale = myLocale;



        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

    }
}
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Pairs with the registration in onStart; any exception is logged rather than thrown.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionReceiver);
        } catch (Exception c) {
            LogSender.logEvent("MasterActivity", "onStop: unregisterReceivers", " Exception ::", c.getMessage(), "Exception");
            Log.d("Exception" ,"onStop: unregisterReceivers" +c.getMessage());
        }
    }
}
