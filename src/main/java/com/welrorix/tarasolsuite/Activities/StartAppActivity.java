/*
 * Decides how the app starts. onCreate forces light mode, clears cookies and the status message,
 * shows any cached logo, then fetches the settings JSON when a server URL is set, or otherwise
 * waits one second; these steps lead into startLoginFlow. That flow either logs in automatically
 * with remembered credentials or opens the login screen. A successful login saves the token and
 * login, then asks whether delegation is enabled: non-delegated users go to the splash screen, and
 * delegated users are warned and sent to login. Connection failures, and server errors when
 * credentials are saved, switch to offline mode and open the home page directly.
 */
package com.welrorix.tarasolsuite.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsResponse;
import com.welrorix.tarasolsuite.Model.clsSettingJson;
import com.welrorix.tarasolsuite.PendingActions.ActionManager;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.enums.Language;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.requests.GeneralApi;
import com.welrorix.tarasolsuite.requests.TarasolRequests;
import com.welrorix.tarasolsuite.service.RefreshSessionService;

import io.reactivex.rxjava3.core.SingleObserver;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StartAppActivity extends MasterActivity {

    /**
     * Holds this activity itself, set in onCreate; the casts to Activity in onLoginError rely on
     * that.
     */
    private Context appContext;
    /**
     * Set from the delegation check that follows a successful login.
     */
    private boolean isDelegated;
    private ImageView iconImageView;

    /**
     * Clears the offline flag before the request and maps a 20 second timeout to ConnectionError.
     * The returned login is completed with the password, the login name and, if missing, the user
     * name, then saved. concatMap chains the delegation check, so onLoginResponse receives that
     * answer, not the login.
     */
    private void loginWithCredentials(String userName, String password) {
        Language language = AppUtils.getAppLanguage();
        SharedPreferences sharedPreferences = getSharedPreferences(
                "TARASOL_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The Firebase token is sent as the device id.
        String deviceId = AppSettings.getFirebaseToken();

        editor.putBoolean("IsOffline", false);
        editor.apply();
        addSubscription(GeneralApi.login(userName, password, language, deviceId, false, "", false)
                .timeout(20000, TimeUnit.MILLISECONDS, emitter
                        -> emitConnectionError(emitter))
                .doOnSuccess(login -> {
                    login.setPassword(password);
                    login.setUserLoginName(userName);
                    if (login.getUserName() == null) {
                        login.setUserName(userName);
                    }
                    SessionManager.saveToken(login.getToken());//// set new info
                    editor.apply();

                    SessionManager.saveLogin(login);
                })
                .concatMap(login -> GeneralApi.isDelegationEnabled())
                .subscribe(response -> onLoginResponse(response),
                        error -> onLoginError(editor, error)));
    }

    private void startLoginFlow() {
        clsLogin savedLogin = SessionManager.getSavedLogin();
        // Auto-login needs remember-me to be enabled, a saved login and a non-empty saved
        // password.
        if (AppSettings.isRememberMe() && savedLogin != null && !savedLogin.getPassword().equals("")) {
            LogSender.logEvent(StartAppActivity.class.getSimpleName(), "Constrictor", "type of login", "autoLogin", "Information");
            loginWithCredentials(
                    savedLogin.getUserLoginName(),
                    savedLogin.getPassword());
        } else {
            LogSender.logEvent(StartAppActivity.class.getSimpleName(), "Constrictor", "type of login", "without auto Login", "Information");
            openLoginActivity();
        }
    }

    private void emitConnectionError(SingleObserver emitter) {
        emitter.onError(new ApiException(ApiErrorCode.ConnectionError, getString(R.string.msg_connection_error)));
    }

    private void onLoginResponse(clsResponse response) {
        // parseBoolean is true only for "true" in any case; anything else, including null, counts
        // as not delegated.
        isDelegated = Boolean.parseBoolean(response.getValue());
        if (!isDelegated) {
            // The session refresh is scheduled only when the user goes on to the splash screen.
            RefreshSessionService.scheduleRefresh(appContext);
            startActivity(new Intent(appContext, SplashScreenActivity.class));
            finish();
        } else {
            Toast toastMessage = Toast.makeText(this, "" + getResources().getString(R.string.delegation_warning), Toast.LENGTH_LONG);
            toastMessage.show();
            openLoginActivity();
        }
    }

    private void onLoginError(SharedPreferences.Editor editor, Throwable error) {
        error.printStackTrace();
        ApiErrorCode errorCode = ((ApiException) error).getErrorCode();
        String errorMessage = error.getMessage();
        Toast toastMessage;
        editor.apply();

        // A cancelled session is handled by the dialog alone and returns before the fallback to
        // login at the end.
        if (errorCode == ApiErrorCode.CanceledSession) {
            AppUtils.showErrorDialogWithLogin(appContext, null, errorMessage);
            return;
        }

        // An unauthorized device shows the server message, then falls through to openLoginActivity
        // at the end.
        if (errorCode == ApiErrorCode.UnauthorizedDevice) {
            toastMessage = Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG);
            toastMessage.show();
        } else if (errorCode == ApiErrorCode.ServerError && (errorMessage.equals("Engine-4810:Invalid user name or password") ||
                errorMessage.equals("Engine-4810:اسم المستخدم/ كلمة المرور ") || errorMessage.equals("UnAuthorized"))) {
            // Matches exact server texts for wrong credentials, in English or Arabic, or
            // "UnAuthorized"; the message is shown and login opens.
            toastMessage = Toast.makeText(this, errorMessage, Toast.LENGTH_LONG);
            toastMessage.show();
        } else if (errorCode == ApiErrorCode.ConnectionError || errorCode == ApiErrorCode.IISError) {
            // Server unreachable: continue in offline mode
            editor.putBoolean("IsOffline", true);
            // Offline mode: the flag is saved, pending actions are restored, the home page opens,
            // and the session refresh is still scheduled.
            editor.apply();
            ActionManager.restoreActions(appContext);
            Intent intent = new Intent(appContext, HomePageTabActivity.class);
            appContext.startActivity(intent);
            ((Activity) appContext).finish();

            RefreshSessionService.scheduleRefresh(appContext);
            return;
        } else if (errorCode == ApiErrorCode.ServerError) {

            // Other server errors go offline only when a saved user name and password are both
            // non-empty; otherwise a toast is chosen from the message and the method returns
            // without opening login.
            clsLogin savedLogin = SessionManager.getSavedLogin();
            if (savedLogin != null && savedLogin.getUserName() != null && savedLogin.getPassword() != null
                    && savedLogin.getUserName().length() != 0 && savedLogin.getPassword().length() != 0) {

                editor.putBoolean("IsOffline", true);
                editor.apply();
                ActionManager.restoreActions(appContext);
                Intent intent = new Intent(appContext, HomePageTabActivity.class);
                appContext.startActivity(intent);
                ((Activity) appContext).finish();
            } else {
                // An HTML page in the message means the service is unavailable, and "failed to
                // connect to" means the server is unreachable; any other text is shown as is.
                if (errorMessage.contains("<!DOCTYPE"))
                    Toast.makeText(appContext, getResources().getString(R.string.Service_unavailable) + "", Toast.LENGTH_SHORT).show();
                else if (errorMessage.contains("failed to connect to"))
                    Toast.makeText(appContext, getResources().getString(R.string.server_connection_error) + "", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(appContext, errorMessage + "", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Reached by the unauthorized-device and wrong-credential cases and by any error code not
        // handled above.
        openLoginActivity();
    }

    /**
     * The download result is ignored; login proceeds either way.
     */
    private void onLogoDownloaded(Boolean success) {
        startLoginFlow();
    }

    private void onSettingsLoaded(String baseUrl, clsSettingJson settingsJson) {
        try {
            AppSettings.applySettings(settingsJson);
            AppSettings.setLogoSynchNum(settingsJson.getLogoSynchNum());

            // The logo is downloaded only when a splash logo is enabled and no settings file is
            // cached yet; otherwise login starts at once.
            if (!AppSettings.hasSplashLogo() || AppSettings.settingsFileExists()) {
                startLoginFlow();
            } else {
                Log.d("spsp", "onCreate: " + baseUrl + "custom_logo.png");
                // The file name is appended to the base URL with no separator added.
                ApiRequests.cacheFile(baseUrl + "custom_logo.png",
                        success -> onLogoDownloaded(success));
            }



        } catch (Exception ex) {
            // Any failure applying settings still starts the login flow and shows the message.
            ex.printStackTrace();
            startLoginFlow();
            Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * A settings fetch failure is ignored and login proceeds with the settings already stored.
     */
    private void onSettingsError(Throwable error) {
        startLoginFlow();
    }

    private void openLoginActivity() {
        try {
            Intent i = new Intent(appContext, LogInActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Also finishes this activity, after the flags have cleared the task.
            startActivity(i);
            finish();
        } catch (Exception ex) {
            Log.e("Exception", "openLoginActivity: " + ex.getMessage());
        }
    }

    private void loadLogoImage() {
        File logoFile = AppSettings.getSettingsFile();
        if (logoFile.exists()) {
            iconImageView.setImageURI(Uri.fromFile(logoFile));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Locale locale = AppSettings.isArabic() ? new Locale("ar") : new Locale("en");
        newConfig.setLayoutDirection(locale);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_app);
        appContext = this;
        // Forces light mode for the whole app, whatever the system setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        AppUtils.clearCookies();
        AppController.setStatusMessage("");
        try {
            iconImageView = (ImageView) findViewById(R.id.icon_imageView);
            if (AppSettings.isArabic())
                iconImageView.setImageDrawable(AppUtils.resolveThemeDrawable(this, R.attr.ico_logo_tarasol_ar));
            else
                iconImageView.setImageDrawable(AppUtils.resolveThemeDrawable(this, R.attr.ico_logo_tarasol));
            loadLogoImage();

            String baseUrl = AppSettings.getServerUrl();
            // A configured server gets its settings fetched with a 30 second timeout, and the
            // results are handled on the main thread.
            if (baseUrl != null && !baseUrl.isEmpty()) {
                addSubscription(TarasolRequests.getSettingsJson(baseUrl)
                        .timeout(30, TimeUnit.SECONDS)
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe((settingsJson) -> onSettingsLoaded(baseUrl, settingsJson)
                                , error -> onSettingsError(error)));
            } else {
                // Without a server URL the login flow starts after a one-second delay on the main
                // looper.
                new Handler(Looper.getMainLooper()).postDelayed(() -> startLoginFlow(), 1000);
            }

        } catch (Exception exp) {
            // Any setup failure is logged, and the login flow still starts.
            LogSender.logEvent(StartAppActivity.class.getSimpleName(), "Constrictor", "Exception", exp.getMessage(), "Exception");
            startLoginFlow();
        }
    }

}
