/*
 * Hosts the app's settings screen, backed by the "TARASOL_PREF" shared preferences, and keeps each
 * preference's summary in step with its stored value. Fingerprint and remember-PIN checkboxes are
 * switched by the code itself, not by their default toggle, and stored fingerprint credentials are
 * removed whenever fingerprint login is turned off. Changing the server URL or domain name clears
 * the session and sets pendingSync. Leaving the screen then fetches settings from the server and
 * restarts at LogInActivity instead of just finishing. The UI locale is forced to Arabic or
 * English before resources load, and a language change restarts the app's task.
 */
package com.welrorix.tarasolsuite.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;

import com.fingerprintdialog.Fingerprint;
import com.welrorix.tarasolsuite.Model.clsSettingJson;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.EncryptedEditTextPreference;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.FingerprintHelper;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.requests.TarasolRequests;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.dialogs.FingerprintLoginDialog;
import com.welrorix.tarasolsuite.pdf.ConnectionCheckTask;
import com.welrorix.tarasolsuite.crash.LoggingCrashHandler;
import com.welrorix.tarasolsuite.listeners.SignEventListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself both as the shared-preference listener, active only between onResume and
 * onPause, and as the per-preference veto listener for the three checkboxes.
 */
public class SettingsActivity extends AppCompatPreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener,
                   Preference.OnPreferenceChangeListener {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance; used for
     * toasts, the network check and starting activities after a language change.
     */
    static Context appContext;

    /**
     * Snapshots of the stored URL and domain taken in onCreate; onSharedPreferenceChanged compares
     * new values against them to detect a real change.
     */
    private static String serverUrl;
    private static String domainName;

    /**
     * Never assigned here, so it stays 0 for both the permission request and the direct callback
     * in onCreate.
     */
    private int permissionRequestCode;
    private int[] permissionGrantResults = null;

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private DialogHelper loadingDialog;
    /**
     * Becomes true only when the URL or domain name really changes, and decides whether back or
     * toolbar navigation fetches settings or simply finishes.
     */
    private boolean pendingSync;
    CheckBoxPreference fingerprintPref, rememberPinPref,rememberMePref;
    SharedPreferences prefs;

    ListPreference languageListPref;


    /** Apply persisted summary to all preferences. */
    private void applySummaryRecursive(Preference p) {
        // Descends through categories and screens; only leaf preferences get a summary, since
        // groups fall to the recursive branch.
        if (p instanceof PreferenceGroup) {
            PreferenceGroup grp = (PreferenceGroup) p;
            for (int i = 0; i < grp.getPreferenceCount(); i++) {
                applySummaryRecursive(grp.getPreference(i));
            }
        } else {
            updateSummary(p);
        }
    }

    /**
     * Runs on the main thread after a successful fetch. A failure inside applySettings is only
     * logged, so the logo sync number is still stored and navigation still happens.
     */
    private void onSettingsLoaded(String url, clsSettingJson setting) {
        loadingDialog.dismissProgress();
        try {
            AppSettings.applySettings(setting);
        } catch (Exception e) {
            Log.d("Exception", "onSuccess: " + e.getMessage());
        }
        AppSettings.setLogoSynchNum(setting.getLogoSynchNum());
        if (AppSettings.hasSplashLogo() && !AppSettings.settingsFileExists()) {
            Log.d("spsp", "onCreate: " + url + "custom_logo.png");
            try {
                ApiRequests.ensureFileCached(url + "custom_logo.png");
            } catch (Exception ignored) {
            }
        }
        Intent intent = new Intent(this, LogInActivity.class);
        // CLEAR_TOP plus finishAffinity leaves the new LogInActivity as the only screen of this
        // affinity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * The error is not inspected, so a failed call, a timeout, or an empty URL all lead to the
     * same restart at LogInActivity. A failure while dismissing the dialog is swallowed so that
     * navigation still runs.
     */
    private void onSettingsError(Throwable t) {
        try {
            loadingDialog.dismissProgress();
        } catch (Exception ignored) {
        }

        Intent intent = new Intent(this, LogInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Applies the same checks as onBackPressed, but when a sync is pending it fetches without
     * first testing connectivity.
     */
    private void onNavigationClick(View view) {
        if (!AppUtils.isValidInput(AppSettings.getDomainName())) {
            AppUtils.showCustomDialog(
                    this,
                    getResources().getString(R.string.title_warning),
                    getResources().getString(R.string.check_setting),
                    getResources().getString(R.string.button_ok));
            return;
        }
        if (AppSettings.isDomainLogin() && AppSettings.getDomainName().equals("")) {
            AppUtils.showCustomDialog(
                    this,
                    getResources().getString(R.string.title_warning),
                    getResources().getString(R.string.domain_name_warning),
                    getResources().getString(R.string.button_ok));
            return;
        }

        if (pendingSync) {
            loadSettingsFromServer();
        } else {
            finish();
        }
    }

    private void enableHomeUp() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Lists show the selected entry's label rather than its stored value. Encrypted text is masked
     * as "******" when the lowercased title contains "password" or the second substring. The
     * non-short-circuit "|" evaluates both contains calls.
     */
    private void updateSummary(Preference preference) {
        CharSequence summaryText = "";

        if (preference instanceof ListPreference) {
            summaryText = ((ListPreference) preference).getEntry();
        } else if (preference instanceof EncryptedEditTextPreference) {
            EncryptedEditTextPreference encryptedPref = (EncryptedEditTextPreference) preference;
             summaryText = preference.getTitle().toString().toLowerCase().contains("password")|preference.getTitle().toString().toLowerCase().contains("مرور")? "******":encryptedPref.getText();

        } else if (preference instanceof EditTextPreference
                || preference instanceof MultiSelectListPreference) {
            summaryText = ((EditTextPreference) preference).getText();
        } else {
            // For other types, no text summary
            return;
        }

        preference.setSummary(summaryText);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource this activity loads uses the chosen locale.
        // Anything other than Arabic falls back to English.
        Locale newLocale;
        String lang;
        if (AppSettings.isArabic()) {
            newLocale = new Locale("ar");
            lang = "ar";
        } else {
            newLocale = new Locale("en");
            lang = "en";
        }

        Configuration conf = newBase.getResources().getConfiguration();
        Locale.setDefault(newLocale);
        // API 24 and later use setLocale; older versions assign the locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocale(newLocale);
        } else {
            conf.locale = newLocale;
        }

        Context ctx = newBase.createConfigurationContext(conf);

        super.attachBaseContext(ctx);
    }

    public void setFingerprintOff() {
        // CheckBoxPreference.setChecked persists, so this writes true for fingerprint login and
        // false for remember-PIN.
        fingerprintPref.setChecked(true);
        rememberPinPref.setChecked(false);
    }

    /**
     * Shows the progress dialog first. The request fails with a timeout after 10,000 ms, and both
     * outcomes are delivered on the main thread, where each callback dismisses the dialog and
     * restarts at LogInActivity.
     */
    void loadSettingsFromServer() {
        String url = AppSettings.getServerUrl();
        loadingDialog.showProgress(this);

        // A null or empty URL skips the network call and goes straight to the error path.
        if (url != null && !url.isEmpty()) {
            subscriptions.add(
                    TarasolRequests.getSettingsJson(url)
                            .timeout(10000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(setting -> onSettingsLoaded(url, setting), error -> onSettingsError(error))

            );
        } else {
            onSettingsError(null);
        }
    }

    public void showFingerprintSetup(SignEventListener eventListener) {

        // FingerprintHelper is built only on devices with fingerprint support; otherwise a toast
        // is shown through the shared appContext.
        if (Fingerprint.isAvailable(SettingsActivity.this)) {
            FingerprintHelper p = new FingerprintHelper(SettingsActivity.this, SettingsActivity.this, false, eventListener);
            p.show(getString(R.string.ChangePasswordSignature));
        } else {
            Toast.makeText(appContext, getString(R.string.device_not_support_fingerprint), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Has no body, so calling it changes nothing.
     */
    public void onSettingsReset() {

    }

    // ----------------------------------------------------------------------------
    // Lifecycle / UI setup
    // ----------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // Checks run in a fixed order: invalid domain input, then an empty domain while domain
        // login is on, then a pending sync. Only when none applies does the activity finish.
        if (!AppUtils.isValidInput(AppSettings.getDomainName())) {

            AppUtils.showCustomDialog(
                    this,
                    getResources().getString(R.string.title_warning),
                    getResources().getString(R.string.check_setting),
                    getResources().getString(R.string.button_ok));
        } else if (AppSettings.isDomainLogin() && AppSettings.getDomainName().equals("")) {

            AppUtils.showCustomDialog(
                    this,
                    getResources().getString(R.string.title_warning),
                    getResources().getString(R.string.domain_name_warning),
                    getResources().getString(R.string.button_ok));
        } else if (pendingSync) {
            // With a network available, the connection-check task and the settings fetch are both
            // started. Without one, a warning is shown and the screen stays open.
            if (AppUtils.isNetworkAvailable(appContext)) {
                (new ConnectionCheckTask(appContext, getWindow().getDecorView().getRootView()))
                        .execute(new Boolean[0]);
                loadSettingsFromServer();
            } else {

                AppUtils.showCustomDialog(
                        SettingsActivity.this,
                        getResources().getString(R.string.title_warning),
                        getResources().getString(R.string.not_Connected),
                        getResources().getString(R.string.ok));
            }

        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The layout direction is set before super so that Arabic gets a right-to-left layout
        // after configuration changes.
        newConfig.setLayoutDirection(AppSettings.isArabic() ? new Locale("ar") : new Locale("en"));
        super.onConfigurationChanged(newConfig);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler each time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingCrashHandler(this));
        AppSettings.applyLocale(this);
        // Must precede addPreferencesFromResource so the inflated screen reads and writes the same
        // "TARASOL_PREF" file that prefs opens below.
        getPreferenceManager().setSharedPreferencesName("TARASOL_PREF");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.settingpreference);
        appContext = this;
        loadingDialog=new DialogHelper();

        setTitle(getResources().getString(R.string.title_general_settings));

        prefs = getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE);

        fingerprintPref = (CheckBoxPreference) findPreference("enable_login_by_finger_print");
        rememberPinPref = (CheckBoxPreference) findPreference("remember_pin_per_session");
        rememberMePref = (CheckBoxPreference) findPreference("remember_me");


        languageListPref = (ListPreference) findPreference("language_list");

        // Without fingerprint hardware, the box is unchecked. Stored fingerprint credentials are
        // removed only if remember-PIN is also off, otherwise they are kept.
        if (!Fingerprint.isAvailable(this)) {
            try {
                if (fingerprintPref.isChecked()) {
                    fingerprintPref.setChecked(false);
                    if (!rememberPinPref.isChecked()) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("username_for_finger_print_login");
                        editor.remove("password_for_finger_print_login");
                        editor.apply();

                    }
                }
            } catch (Exception e) {
                Log.d("Exception", "onCreate: " + e.getMessage());
            }

        }

        rememberPinPref.setOnPreferenceChangeListener(this);
        rememberMePref.setOnPreferenceChangeListener(this);
        fingerprintPref.setOnPreferenceChangeListener(this);



        // The key comes from a string resource. setText persists the Android ID each time the
        // screen is created, so the field always shows the current device's value.
        EditTextPreference textPref = (EditTextPreference) findPreference(getResources().getString(R.string.device_identifier));
        textPref.setText(AppUtils.getAndroidId());

        // Apply summaries to all preferences
        applySummaryRecursive(getPreferenceScreen());

        Toolbar toolbar;
        LinearLayout parent, contentView;

        try {
            // Walks three parents up from the list view to reach the layout that receives the
            // toolbar. Any exception in this block skips everything after it, including the URL
            // and domain snapshots.
            contentView = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
            toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar, contentView, false);
            String[] permissions = {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.GET_ACCOUNTS,
            };
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
            // Calls the result handler directly with code 0 and null results. Because the handler
            // only reacts to code 1, this call has no effect.
            onRequestPermissionsResult(permissionRequestCode, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionGrantResults);
            toolbar.setBackgroundColor(getResources().getColor(R.color.gray_very_darck));
            pendingSync = false;

            Drawable navIcon;
            // Arabic maps to entry index 0 and English to index 1. The shared-preference listener
            // is registered only in onResume, so writing the value here does not trigger the
            // restart in onSharedPreferenceChanged.
            if (AppSettings.isArabic()) {
                languageListPref.setDefaultValue("العربية");
                languageListPref.setSummary("العربية");
                languageListPref.setValueIndex(0);


                // A forward arrow is used for the right-to-left Arabic layout and a back arrow for
                // English.
                navIcon = getResources().getDrawable(R.drawable.ic_arrow_forward_white_24dp);
            } else {

                navIcon= getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);

                languageListPref.setDefaultValue("English");
                languageListPref.setSummary("English");
                languageListPref.setValueIndex(1);

            }

            navIcon .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(navIcon);


            toolbar.setTitle(getResources().getString(R.string.title_general_settings));
            try {
                toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            } catch (Exception e) {
                toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            }
            parent = contentView;
            parent.addView(toolbar, 0);
            toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

            enableHomeUp();

            // These snapshots become the baseline for detecting URL and domain changes. If this
            // block threw earlier, the static fields keep whatever an earlier instance stored.
            serverUrl = getPreferenceManager().getSharedPreferences().getString("URL", "");
            getPreferenceManager().getSharedPreferences().getString("published_folder", "");

            domainName = getPreferenceManager().getSharedPreferences().getString("domain_name", "");
        } catch (Exception e) {
            LogSender.logEvent("SettingsActivity", "Constrictor", "Exception", e.getMessage(), "Exception");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending settings fetch from calling back into this destroyed activity.
        subscriptions.dispose();
        if (loadingDialog != null) loadingDialog.dismissProgress();
        // The reference is cleared only when it is this instance, so a newer instance's reference
        // survives.
        if (appContext == this) appContext = null;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int id = item.getItemId();
        // Super runs first. An unhandled home item falls back to navigating up, and home is always
        // reported as handled.
        boolean result = super.onMenuItemSelected(featureId, item);
        if (id == android.R.id.home) {
            if (!result) {
                NavUtils.navigateUpFromSameTask(this);
            }
            result = true;
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so background writes do not trigger restarts or
        // sync flags.
        getPreferenceScreen()
                .getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false vetoes the checkbox's own toggle, leaving the code below to set state.
        // newValue is never read.
        switch (preference.getKey()) {

            case "enable_login_by_finger_print":
                if (Fingerprint.isAvailable(appContext)) {

                    // This listener runs before the value changes, so isChecked is the old state.
                    // If it was checked, setup runs and its dismissal unchecks and clears
                    // credentials; if not, the fingerprint login dialog opens.
                    if (fingerprintPref.isChecked()) {
                        showFingerprintSetup(new SignEventListener() {
                            @Override
                            public void onSuccess(String value) {

                            }

                            @Override
                            public void onWarning(String message) {

                            }

                            @Override
                            public void onError(String value) {

                            }

                            // Only dismissal has a body. It turns fingerprint login off, blanks
                            // the signature password, and deletes the stored fingerprint
                            // credentials.
                            @Override
                            public void onDismiss() {
                                fingerprintPref.setChecked(false);
                                AppSettings.setSignaturePassword("");
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.remove("username_for_finger_print_login");
                                editor.remove("password_for_finger_print_login");
                                editor.apply();
                            }
                        });
                    } else {
                        FingerprintLoginDialog signWithFingerprintDialog = new FingerprintLoginDialog(SettingsActivity.this);
                        signWithFingerprintDialog.showDialog();
                    }
                    return false;
                } else {
                    // On unsupported devices the case breaks to return true, so the user's toggle
                    // is stored as is.
                    Toast.makeText(this, getString(R.string.device_not_support_fingerprint), Toast.LENGTH_SHORT).show();
                }
                break;
            case "remember_pin_per_session":

                // Unchecking is applied directly. Checking while fingerprint is on goes through
                // setup, whose dismissal switches remember-PIN on and fingerprint off.
                if (rememberPinPref.isChecked()) {
                    rememberPinPref.setChecked(false);
                } else {
                    if (fingerprintPref.isChecked()) {
                        showFingerprintSetup(new SignEventListener() {
                            @Override
                            public void onSuccess(String value) {

                            }

                            @Override
                            public void onWarning(String message) {

                            }

                            @Override
                            public void onError(String value) {

                            }

                            @Override
                            public void onDismiss() {
                                rememberPinPref.setChecked(true);
                                fingerprintPref.setChecked(false);
                                AppSettings.setSignaturePassword("");
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.remove("username_for_finger_print_login");
                                editor.remove("password_for_finger_print_login");
                                editor.apply();

                            }
                        });

                    } else {

                        rememberPinPref.setChecked(true);

                    }
                }
                // Always vetoes, because every path above sets the checkbox explicitly.
                return false;
        }


        // Other keys, such as remember_me, accept the change unchanged.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Finishes only for request code 1 when results are empty or the first is not 0, the value
        // of PERMISSION_GRANTED.
        if (requestCode == 1 && (grantResults.length <= 0 || grantResults[0] != 0)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen()
                .getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys with no matching preference give null. The summary update at the end then falls
        // through to its return, so it does nothing.
        Preference pref = findPreference(key);

        switch (key) {
            case "language_list":

                ListPreference listPreference = (ListPreference) pref;
                // Stores the new language and reapplies the locale, then restarts in a fresh task.
                // The app returns to LogInActivity when no login session exists, otherwise to
                // SplashScreenActivity.
                LogSender.logEvent("SettingsActivity", "onSharedPreferenceChanged", "language=", listPreference.getEntry().toString(), "Information");
                AppSettings.setLanguageList(listPreference.getValue());
                AppSettings.applyLocale(this);

                if (SessionManager.getLogin() == null) {
                    Intent intent = new Intent(appContext, LogInActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    appContext.startActivity(intent);
                    if (appContext instanceof Activity) {
                        ((Activity) appContext).finish();
                    }
                } else {
                    Intent intent = new Intent(appContext, SplashScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    appContext.startActivity(intent);
                    if (appContext instanceof Activity) {
                        ((Activity) appContext).finish();
                    }
                }
                break;

            case "URL":
                LogSender.logEvent("SettingsActivity", "onSharedPreferenceChanged", "url=", sharedPreferences.getString("URL", ""), "Information");
                // Compared to the onCreate snapshot, not the previous write. For example, a
                // snapshot of "a" changed to "b" and then back to "a" leaves pendingSync true,
                // because the flag is never reset here.
                if (!sharedPreferences.getString("URL", "").equals(serverUrl)) {
                    pendingSync = true;
                    AppSettings.clearVersion();
                    SessionManager.clearSession(this);
                    AppSettings.setLogoSynchNum(null);
                }
                break;
            case "domain_name":
                // Same handling as URL, except the logo sync number is kept.
                if (!sharedPreferences.getString("domain_name", "").equals(domainName)) {
                    pendingSync = true;
                    AppSettings.clearVersion();
                    SessionManager.clearSession(this);
                }
                break;
        }

        // Runs after every key, including keys the switch ignores.
        updateSummary(findPreference(key));
    }

}
