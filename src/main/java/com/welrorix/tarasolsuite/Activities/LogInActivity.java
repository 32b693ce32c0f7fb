/*
 * Signs the user in with typed credentials, stored fingerprint credentials or an identity server
 * token, all through one login method. login checks that a server address is set, calls the login
 * API, saves the returned login and credentials, then asks whether delegation is enabled; only a
 * false answer lets the screen continue. A token login that fails for want of a linked account
 * sets linkAccount, so the next typed login sends that token along. onCreate reads the domain,
 * remember-me, fingerprint and identity server settings to decide what the screen shows.
 */
package com.welrorix.tarasolsuite.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.welrorix.tarasolsuite.Account.AccountHelper;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsResponse;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.FingerprintHelper;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.listeners.SignEventListener;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.GeneralApi;
import com.welrorix.tarasolsuite.service.RefreshSessionService;

/**
 * The login screen. A login from the account settings (add_account) saves the account and
 * returns; any other goes on to the splash screen, handing on the notification extras.
 */
public class LogInActivity extends MasterActivity {

    private EditText userNameEditText;
    private EditText passwordEditText;
    /**
     * Set by the identity server page; with linkAccount the next manual login links it.
     */
    private String externalToken;
    /**
     * Set only in onLoginError; attemptLogin passes it as both the external and configuration
     * flags.
     */
    private boolean linkAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bindViews();
        userNameEditText = findViewById(R.id.userNameEditText);
        passwordEditText = findViewById(R.id.passwordEditText);

        TextView domainTextView = findViewById(R.id.domain_textView);
        if (AppSettings.isDomainLogin()) {
            // The domain is shown as a prefix ending in a backslash; domain CORP shows as CORP\
            // before the user name.
            domainTextView.setText(AppSettings.getDomainName() + "\\");
            domainTextView.setVisibility(View.VISIBLE);
        } else domainTextView.setVisibility(View.GONE);

        if (AppSettings.isRememberMe()) {
            userNameEditText.setText(SessionManager.getUsername());
            passwordEditText.setText(SessionManager.getPassword());
        }

        findViewById(R.id.login_button).setOnClickListener(v -> attemptLogin());
        findViewById(R.id.settings_button).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));

        View fingerprintButton = findViewById(R.id.fingerprint_button);
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this);
        // The fingerprint button shows only when the setting is on, a fingerprint user name has
        // been stored, and the device has a sensor with at least one enrolled fingerprint.
        boolean fingerprintReady = AppSettings.isFingerprintLoginEnabled()
                && getSharedPreferences("TARASOL_PREF", MODE_PRIVATE).getString("username_for_finger_print_login", null) != null
                && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
        fingerprintButton.setVisibility(fingerprintReady ? View.VISIBLE : View.GONE);
        fingerprintButton.setOnClickListener(v -> loginByFingerprint());

        View externalLoginButton = findViewById(R.id.external_login_button);
        // Hidden when no identity server address is configured.
        externalLoginButton.setVisibility(AppSettings.getIdentityServerUrl().isEmpty() ? View.GONE : View.VISIBLE);
        externalLoginButton.setOnClickListener(v -> openIdentityServer());
    }

    private void attemptLogin() {
        // Earlier errors are cleared first. The user name is checked before the password, so only
        // the first missing one is marked and focused.
        userNameEditText.setError(null);
        passwordEditText.setError(null);
        // Only the user name is trimmed; the password is sent as typed.
        String userName = userNameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        if (userName.isEmpty()) {
            userNameEditText.setError(getString(R.string.error_field_required));
            userNameEditText.requestFocus();
        } else if (password.isEmpty()) {
            passwordEditText.setError(getString(R.string.error_field_required));
            passwordEditText.requestFocus();
        } else login(userName, password, linkAccount, linkAccount);
    }

    private void login(String userName, String password, boolean isExternal, boolean isConfigurationLogin) {
        String serverUrl = AppSettings.getServerUrl();
        // Without a server address nothing is sent, and the dialog sends the user to the settings.
        if (serverUrl == null || serverUrl.isEmpty()) {
            AppUtils.showErrorDialog(this, getString(R.string.title_error), getString(R.string.check_setting));
            return;
        }
        AppUtils.hideKeyboard(this);
        showProgress(true);
        // Each attempt marks the app as online in the shared preferences before the request
        // starts.
        getSharedPreferences("TARASOL_PREF", MODE_PRIVATE).edit().putBoolean("IsOffline", false).apply();
        // Login, then saving on success, then the delegation check; an error at any step, the
        // delegation check included, goes to onLoginError.
        addSubscription(GeneralApi.login(userName, password, AppUtils.getAppLanguage(), AppSettings.getFirebaseToken(),
                        isExternal, externalToken, isConfigurationLogin)
                .doOnSuccess(login -> saveLogin(login, userName, password))
                .flatMap(login -> GeneralApi.isDelegationEnabled())
                .subscribe(this::onDelegationChecked, this::onLoginError));
    }

    private void saveLogin(clsLogin login, String userName, String password) {
        // A token login passes a null userName, so the server's name is kept; a typed login's name
        // becomes the login name, and a null password is saved as empty.
        if (login.getUserName() == null)
            login.setUserName(userName);
        String loginName = userName != null ? userName : login.getUserName();
        login.setUserLoginName(loginName);
        login.setPassword(password != null ? password : "");
        SessionManager.saveLoginCredentials(loginName, login.getPassword(), login.getSessionID());
        SessionManager.saveLogin(login);
        AccountHelper.getInstance().saveLogin(login);
    }

    private void onDelegationChecked(clsResponse response) {
        // A delegation-enabled answer stops here with a warning, although the login has already
        // been saved.
        if (Boolean.parseBoolean(response.getValue())) {
            showProgress(false);
            Toast.makeText(this, getString(R.string.delegation_warning), Toast.LENGTH_LONG).show();
            return;
        }
        // Session refresh is scheduled only after a login passes the delegation check.
        RefreshSessionService.scheduleRefresh(this);
        Intent starter = getIntent();
        // add_account callers get RESULT_OK; any other caller gets the splash screen with the
        // three notification extras, which may be null.
        if (starter.getBooleanExtra("add_account", false)) {
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.putExtra("ActivityUID", starter.getStringExtra("ActivityUID"));
            intent.putExtra("DocType", starter.getStringExtra("DocType"));
            intent.putExtra("DocUID", starter.getStringExtra("DocUID"));
            startActivity(intent);
        }
        finish();
    }

    private void onLoginError(Throwable error) {
        error.printStackTrace();
        showProgress(false);
        // Errors that are not API errors count as unknown, so their own message is shown.
        ApiErrorCode errorCode = error instanceof ApiException ? ((ApiException) error).getErrorCode() : ApiErrorCode.UnknownError;
        // An identity without an account: the user's own name and password link the two.
        linkAccount = errorCode == ApiErrorCode.WithoutLinkAccount && externalToken != null;
        // Connection and IIS errors show a fixed message instead of the exception text.
        String message = errorCode == ApiErrorCode.ConnectionError || errorCode == ApiErrorCode.IISError
                ? getString(R.string.server_connection_error) : error.getMessage();
        AppUtils.showErrorDialog(this, getString(linkAccount ? R.string.title_attention : R.string.title_error), message);
    }

    private void loginByFingerprint() {
        new FingerprintHelper(this, this, false, new SignEventListener() {
            @Override
            public void onDismiss() {
                SharedPreferences prefs = getSharedPreferences("TARASOL_PREF", MODE_PRIVATE);
                // Runs when the fingerprint dialog is dismissed and uses the stored pair; a
                // missing value becomes an empty string and is sent as such.
                login(prefs.getString("username_for_finger_print_login", ""),
                        prefs.getString("password_for_finger_print_login", ""), false, false);
            }

            @Override public void onWarning(String msg) { }
            @Override public void onError(String errorMessage) { }
            @Override public void onSuccess(String msg) { }
        }).show(getString(R.string.login_by_finger_print));
    }

    /**
     * Shows the identity server's page; the page it sends back with a token query parameter
     * closes it and logs in with that token.
     */
    private void openIdentityServer() {
        WebView webView = new WebView(this);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(webView).create();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Uri uri = Uri.parse(url);
                // Only a hierarchical URL can carry a query parameter, and the check runs at every
                // page start.
                String token = uri.isHierarchical() ? uri.getQueryParameter("token") : null;
                // After dismiss, isShowing is false, so a later page carrying a token does not log
                // in a second time.
                if (token != null && dialog.isShowing()) {
                    dialog.dismiss();
                    externalToken = token;
                    // No user name or password: the token alone is sent, flagged as external.
                    login(null, null, true, false);
                }
            }
        });
        webView.loadUrl(AppSettings.getIdentityServerUrl());
        dialog.show();
    }
}
