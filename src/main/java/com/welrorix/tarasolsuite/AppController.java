/*
 * Application subclass that sets up process-wide state. attachBaseContext first applies the saved
 * language to the base context; onCreate then publishes the static instance, initialises Firebase,
 * the font override and an RxJava error handler, applies theme and locale, and requests the
 * Firebase token asynchronously into AppSettings. It finally registers a connectivity receiver
 * that compares NetworkStatus with the state held in AppUtils. On a change, it records the new
 * state and sends a local "EVENT_TARASOL_CONNECTION" broadcast with a "CONNECTION" extra. Static
 * fields carry data shared with the rest of the app.
 */
package com.welrorix.tarasolsuite;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;

import com.google.firebase.iid.FirebaseInstanceId;
import com.welrorix.tarasolsuite.Model.clsCorrespondenceTypeList;
import com.welrorix.tarasolsuite.Model.clsLabelCaption;
import com.welrorix.tarasolsuite.Tools.FontUtils;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Tools.NetworkStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppController extends Application {

    String errorType;

    public static List<clsCorrespondenceTypeList> correspondenceTypes;
    public static ArrayList<String> pendingNotifications = new ArrayList<>();
    private static AppController instance;
    private static String statusMessage = "";
    public clsLabelCaption[] labelCaptions;
    /**
     * Acts only on transitions: AppUtils is updated and a broadcast sent only when the new status
     * disagrees with AppUtils.isConnected(), so repeated events of the same kind are dropped.
     */
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String _TarsolConnectionStatus = NetworkStatus.getConnectionStatus(context);
            Log.e("Receivers ", "" + _TarsolConnectionStatus);
            // Any status string other than "NOT_CONNECT" is treated as connected.
            if (_TarsolConnectionStatus.equals("NOT_CONNECT")) {
                if (AppUtils.isConnected()) {
                    AppUtils.setConnectionStatus("NOT_CONNECT");
                    broadcastConnectionState("NOT_CONNECT");
                }
            } else {
                if (!AppUtils.isConnected()) {
                    AppUtils.setConnectionStatus("CONNECTED");
                    broadcastConnectionState("CONNECTED");
                }
            }


        }
    };

    private void broadcastConnectionState(String connectionState) {
        Intent intent = new Intent("EVENT_TARASOL_CONNECTION");
        intent.putExtra("CONNECTION", connectionState);
        // Goes through LocalBroadcastManager, so only receivers registered with it in this process
        // get the event.
        LocalBroadcastManager.getInstance(AppController.this).sendBroadcast(intent);
    }

    public static String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    private void registerConnectionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        try {
            // If registration fails, the exception is only logged and connectivity changes are
            // never reported.
            registerReceiver(connectionReceiver, intentFilter);

        } catch (Exception ex) {
            LogSender.logEvent("MasterActivity", "onStart registerReceiver", " Exception ::", ex.getMessage(), "Exception");
            Log.d("Exception", "onStart registerReceiver: " + ex.getMessage());
        }
    }

    public static void setStatusMessage(String statusMessage) {
        AppController.statusMessage = statusMessage;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // This runs before onCreate and AppSettings.applyLocale, so the language is read straight
        // from the preference file.
        String language;
        SharedPreferences sharedPreferences = base.getSharedPreferences("TARASOL_PREF", MODE_PRIVATE);
        // With no stored value the default "1" gives English; only "0" selects Arabic.
        String sharedLanguage = sharedPreferences.getString("language_list", "1");
        if (sharedLanguage.equals("0"))
            language = "ar";
        else
            language = "en";
        Log.d("Language_2", language);

        Configuration config = base.getResources().getConfiguration();

        Locale locale = new Locale(language);
        // Also changes the JVM default locale used for formatting elsewhere in the process.
        Locale.setDefault(locale);

        // API 24 and later use setLocale; older versions assign the locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }


        // Passing the reconfigured context to super makes application resources resolve in the
        // chosen language.
        base = base.createConfigurationContext(config);
        super.attachBaseContext(base);
    }

    public void applyTheme() {
        int theme;

        switch (AppSettings.getTheme()) {
            case Default:
                theme = R.style.Default;
                break;

            case Golden:
                theme = R.style.Golden;
                break;

            case Tanmiah:
                theme = R.style.Tanmiah;
                break;

            // An unlisted theme value returns without calling setTheme, keeping the current theme.
            default:
                return;
        }
        setTheme(theme);
    }

    public String getErrorType() {
        // Lazily falls back to "Exception" when no type was set.
        if (errorType == null) {
            errorType = "Exception";
        }
        return errorType;
    }

    public clsLabelCaption[] getLabelCaptions() {
        return labelCaptions;
    }

    public boolean isLoggingEnabled() {
        return false;
    }

    public void setLabelCaptions(clsLabelCaption[] labelCaptions) {
        this.labelCaptions = labelCaptions;
        // A null argument is stored and then makes this log call throw.
        Log.d("labelCaptionList", labelCaptions.toString());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code run later in onCreate can already use getInstance.
        instance = this;
        FirebaseApp.initializeApp(this);
        FontUtils.overrideFont(this, "SERIF", "fonts/kufi_font.ttf");

        // Installs a global handler so errors RxJava cannot deliver to a subscriber are logged
        // instead of going to its default handling.
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler(f -> {
            if (f != null) {
                Log.e("Unhandled RxError", f.getMessage() + "");
                f.printStackTrace();
            }
        });
        applyTheme();
        AppSettings.applyLocale(this);

        // Only success is handled; AppSettings has no token until this listener fires.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> {
            final String id = result.getToken();
            AppSettings.setFirebaseToken(id);
        });
        registerConnectionReceiver();


    }
}
