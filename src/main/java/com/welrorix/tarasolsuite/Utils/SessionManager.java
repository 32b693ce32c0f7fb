/*
 * Stores and clears the signed-in user's session in "TARASOL_PREF": the token, the session id, the
 * credentials and a "logged" flag. saveLogin writes the full login and sets "logged", while
 * saveLoginCredentials stores only the name, password and session id with "logged" false.
 * getSavedLogin and its four aliases rebuild a clsLogin only when "logged" is true. clearSession
 * undoes a session in a fixed order, including the local database, the cookies and the whole
 * general settings file. openHomeIfLogged uses the saved login to choose between the home screen
 * and an offline error.
 */
package com.welrorix.tarasolsuite.Utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.welrorix.tarasolsuite.Tools.ByteHelper;
import com.welrorix.tarasolsuite.Activities.HomePageTabActivity;
import com.welrorix.tarasolsuite.ApiConnection.ApiHolder;
import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.PendingActions.ActionManager;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.data.TarasolDbHelper;
import com.welrorix.tarasolsuite.pdf.PresenceTimer;

import external.session.state.SessionState;

import java.util.HashSet;

import net.sqlcipher.database.SQLiteDatabase;

public class SessionManager {

    //<editor-fold desc="Shared Prefs">

    public static void saveToken(String token) {
        // Committed synchronously. clearSession stores an empty string here rather than removing
        // the key.
        SharedPreferences.Editor editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * Writes the same "session_id" key that saveLogin and saveLoginCredentials set.
     */
    public static void setSessionKey(String sessionId) {
        AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit().putString("session_id", sessionId).commit();
    }

    public static String getToken() {
        // Null only if no token was ever saved; after clearSession it is the empty string.
        return AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .getString("token", null);
    }

    public static String getUsername() {
        return AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .getString("username", "");

    }

    public static String getPassword() {
        return AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .getString("password", "");
    }

    public static String getSessionId() {
        return AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .getString("session_id", "");
    }

    /**
     * Returns null unless "logged" is true, so credentials written only by saveLoginCredentials do
     * not count. Missing fields fall back to empty strings, false, and a session timeout of 10.
     * Any exception while reading also yields null.
     */
    public static clsLogin getSavedLogin() {
        try {
            SharedPreferences sp = AppUtils.getAppContext()
                .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE);
            if (!sp.getBoolean("logged", false))
                return null;

            clsLogin data = new clsLogin();
            data.setUserName(sp.getString("username", ""));
            data.setUserLoginName(sp.getString("user_login_name", ""));
            data.setPassword(sp.getString("password", ""));
            data.setAdmin(sp.getBoolean("admin", false));
            data.setSessionID(sp.getString("session_id", ""));
            data.setSessionTimeOut(sp.getInt("session_timeout", 10));
            data.setUserFullEName(sp.getString("userFullName", ""));
            data.setUserFullLName(sp.getString("userFullLName", ""));
            data.setLoggedIn(sp.getBoolean("logged", false));
            return data;
        } catch (Exception ignored) {
        }
        return null;
    }

    public static clsLogin getLogin() {
        // getLogin, getUserLogin, getLoginUser and getCurrentLogin each return a fresh
        // getSavedLogin result.
        return getSavedLogin();
    }

    public static clsLogin getUserLogin() {
        return getSavedLogin();
    }

    public static clsLogin getLoginUser() {
        return getSavedLogin();
    }

    public static clsLogin getCurrentLogin() {
        return getSavedLogin();
    }

    public static void saveLogin(clsLogin login) {
        // Logs the user's full name before writing.
        LogSender.logEvent("UserUtils", "save", "User", login.getUserFullEName(), "Information");
        SharedPreferences.Editor editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();

        // All fields, including the token, go in one commit, and setting "logged" to true makes
        // getSavedLogin return them.
        editor.putBoolean("logged", true);
        editor.putString("username", login.getUserName());
        editor.putString("user_login_name", login.getUserLoginName());
        editor.putString("password", login.getPassword());
        editor.putString("session_id", login.getSessionID());
        editor.putInt("session_timeout", login.getSessionTimeOut());
        editor.putString("userFullName", login.getUserFullEName());
        editor.putString("userFullLName", login.getUserFullLName());
        editor.putBoolean("admin", login.isAdmin());
        editor.putString("token", login.getToken());
        editor.commit();
        // Runs only after the commit, so the stored login is on disk before ByteHelper.useUserKey
        // is called.
        ByteHelper.useUserKey();
    }

    public static void clearSession(final Context context) {
        // The steps run in order inside one try. A failure at any step is only logged and the
        // remaining steps are skipped, so later state such as the "logged" flag can stay as it
        // was.
        try {
            PresenceTimer.stop();

            final NotificationManager notification = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
            //dismissing all notifications
            if (notification != null) {
                notification.cancelAll();
            }
            // Notification ids restart from 0 once all notifications have been dismissed.
            AppSettings.resetLastNotificationId();
            // SQLCipher's native libraries are loaded before the encrypted database is deleted.
            SQLiteDatabase.loadLibs(context);
            TarasolDbHelper.getInstance(context).deleteDatabase(context);

            AppController.setStatusMessage("");

            SessionState.clear(context);
            // An empty cookie set and an empty token replace the old ones.
            AppUtils.saveCookies(new HashSet<>());
            saveToken("");
            // clear all general settings that are related to the user.
            context.getSharedPreferences("GENERAL_SETTINGS_PREF", Context.MODE_PRIVATE).edit().clear().apply();

            // In TARASOL_PREF only the password, the username and the session id are removed, and
            // "logged" is set to false. The server URL, version, theme and the now-empty token
            // stay.
            SharedPreferences preferences = context.getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("password");
            editor.remove("username");
            editor.remove("session_id");
            editor.putBoolean("logged", false);
            editor.apply();
            // Runs last, after all stored session data has been cleared.
            ApiHolder.clearStore();

        } catch (Exception e) {
            Log.d("Exception", "logout: " + e.getMessage());
        }
    }

    /**
     * Stores the credentials with "logged" false, so getSavedLogin keeps returning null until
     * saveLogin runs. The token and full-name fields are left as they were.
     */
    public static void saveLoginCredentials(String userName, String password, String sessionId) {
        LogSender.logEvent("UserUtils", "save", "User", userName, "Information");
        SharedPreferences.Editor editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putBoolean("logged", false);
        editor.putString("username", userName);
        editor.putString("user_login_name", userName);
        editor.putString("password", password);
        editor.putString("session_id", sessionId);

        editor.commit();
    }

    /*
     Opens the home screen with the saved login; without one, tells the user
     that the network is needed to approve the pending actions.
    */
    public static void openHomeIfLogged(final Context context) {
        try {
            DialogHelper helper = new DialogHelper();
            // Dismisses progress through a new DialogHelper. A failure here is logged and does not
            // stop the navigation.
            helper.dismissProgress();
        } catch (Exception e) {
            LogSender.logEvent("UserUtils", "IfIsLogged", "Exception", e.getMessage(), "Exception");
            Log.d("Exception", "IfIsLogged: " + e.getMessage());
        }

        clsLogin logged = SessionManager.getSavedLogin();
        // Both the name and the password must be non-empty. clearSession removes both, so after
        // logout the offline error is shown.
        if (logged != null && logged.getUserName() != null && logged.getPassword() != null
            && logged.getUserName().length() != 0 && logged.getPassword()
            .length() != 0) {
            // Pending actions are restored before the home screen starts.
            ActionManager.restoreActions(context);
            // The context must be an Activity, because it is cast in order to finish it once the
            // home screen has started.
            Intent intent = new Intent(context, HomePageTabActivity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
        } else {
            AppUtils.showErrorDialog(context, context.getResources()
                                         .getString(R.string.error_offline_approve),
                                     context.getResources()
                                         .getString(R.string.msg_please_check_network));
        }
    }

    //</editor-fold>
}
