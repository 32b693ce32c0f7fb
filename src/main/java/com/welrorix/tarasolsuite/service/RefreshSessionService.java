/*
 * Keeps the server session alive. scheduleRefresh sets a repeating wake-up alarm that starts this
 * service every three quarters of the session timeout, and each start calls
 * GeneralApi.refreshSession. When a refresh fails with CanceledSession, the service logs in again
 * with the credentials held by SessionManager and saves the new session key and login. If those
 * credentials are empty, it tries to open the login screen instead.
 */
package com.welrorix.tarasolsuite.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.GeneralApi;

public class RefreshSessionService extends Service {
    String emptyValue = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("RefreshSessionService", "start command");
        refreshSession();
        // The refresh runs asynchronously, so this returns the default start mode before any
        // result arrives, and the service is not stopped here.
        return super.onStartCommand(intent, flags, startId);
    }


    private void refreshLogin() {
        clsLogin login = SessionManager.getLogin();
        SharedPreferences prefs = getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The current Firebase token is sent with the login so the new session carries it.
        String fireBaseRegidsteddOnServer = AppSettings.getFirebaseToken();
        GeneralApi.login(login.getUserName(), login.getPassword(),
                AppUtils.getAppLanguage(), fireBaseRegidsteddOnServer, false, "", false).subscribe(
                clsLogin -> {
                    Log.d("RefreshSessionService", "Login _ success");
                    // The copies from the cached login are needed before saving because the saved
                    // login is what the next onRefreshFailed reads its credentials from.
                    clsLogin.setPassword(login.getPassword());
                    clsLogin.setUserName(login.getUserName());
                    // If the server sends no login name, the user name is used instead. Without
                    // it, the non-empty check in onRefreshFailed would send the user to the login
                    // screen on the next canceled session.
                    if (clsLogin.getUserLoginName() == null)
                        clsLogin.setUserLoginName(login.getUserName());
                    SessionManager.setSessionKey(clsLogin.getSessionID());
                    SessionManager.saveLogin(clsLogin);
                }, throwable -> {
                    editor.apply();
                    Log.d("RefreshSessionService", "Login _ failed");
                }
        );
    }

    private void refreshSession() {
        GeneralApi.refreshSession().subscribe(
                result -> Log.d("RefreshSessionService", "success"),
                this::onRefreshFailed
        );
    }

    private void onRefreshFailed(Throwable throwable) {
        ApiException error = (ApiException) throwable;
        Log.d("RefreshSessionService", "failed");
        // Only a canceled session is acted on. Other errors are just logged, and the next alarm
        // tries again.
        if (error.getErrorCode() == ApiErrorCode.CanceledSession) {
            clsLogin cachedLogin = SessionManager.getLogin();
            // Re-login needs both the login name and the password to be non-null and non-empty.
            if (cachedLogin.getUserLoginName() != null && cachedLogin.getPassword() != null && !cachedLogin.getUserLoginName().isEmpty() && !cachedLogin.getPassword().isEmpty())
                refreshLogin();
            else
                openLoginActivity();
        }
    }

    private void openLoginActivity() {
        // Any exception while starting or finishing is logged and swallowed.
        try {
            Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
            // NEW_TASK is required when starting an activity from a non-activity context, and
            // CLEAR_TASK makes the login screen the only activity in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            ((Activity) getApplicationContext()).finish();
        } catch (Exception e) {
            Log.e("Exception", "openLoginActivity: " + e.getMessage());
        }
    }

    public static void scheduleRefresh(Context context) {
        clsLogin loginUser = SessionManager.getLogin();
        // Integer arithmetic applies here: a 20-minute timeout gives 60/4 = 15, a 30-minute
        // timeout gives 90/4 = 22, and a 1-minute timeout gives 0. The int product minutes * 60000
        // overflows once minutes exceeds 35791.
        int minutes = loginUser.getSessionTimeOut() * 3 / 4;
        Log.d("RefreshSessionService", "start");
        Intent alarmIntent = new Intent(context.getApplicationContext(), RefreshSessionService.class);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same target give back the same PendingIntent on each call, so
        // setRepeating replaces any earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The first trigger is the current time, so a refresh fires right away. RTC_WAKEUP wakes
        // the device for each run.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), minutes * 60000, pendingIntent);
    }
}
