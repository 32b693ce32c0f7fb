/*
 * About screen. It shows a logo chosen by language (replaced by an image file from settings when
 * one exists), a fixed app version, a website link and the expected middleware version. It also
 * shows the signed-in user's name, hidden when there is no session, and the middleware version the
 * server reports. The reported version is read from AppSettings when cached; otherwise it is
 * requested from VersionApi behind a progress dialog. The log button sends the log file through
 * LogSender.
 */
package com.welrorix.tarasolsuite.Activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsResponse;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.VersionApi;

import java.io.File;

public class AboutActivity extends MasterActivity {
    ImageView logoView;
    Context activityContext;
    /**
     * Kept as a field so that showMiddlewareVersion can overwrite the expected version after a
     * server reply.
     */
    private TextView middlewareVersionView;
    private DialogHelper loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        activityContext = AboutActivity.this;
        logoView =  findViewById(R.id.LogoLogIN);

        if(AppSettings.isArabic()) {
            // Theme attributes are resolved to drawables, so the logo follows the current theme as
            // well as the language.
            logoView.setImageDrawable(AppUtils.resolveThemeDrawable(this ,R.attr.ico_logo_tarasol_ar));
        } else {
            logoView.setImageDrawable(AppUtils.resolveThemeDrawable(this ,R.attr.ico_logo_tarasol));
        }

        clsLogin login = SessionManager.getCurrentLogin();
        // Runs after the theme logo is set, so a logo file from settings takes its place.
        this.loadLogo();

        setActivityTitle(getString(R.string.title_about));

        middlewareVersionView = findViewById(R.id.tarasol_middleware_version_textView);
        TextView appVersionView = findViewById(R.id.tarasol_app_version_textView);
        appVersionView.setText("2.0.22.02.01");

        TextView linkView = findViewById(R.id.nvsLinkId);
        // Link for the website
        String sDetailDataLink="<a href='http://www.company.example'>www.company.example</a>";
        linkView.setText( Html.fromHtml(sDetailDataLink));
        linkView.setMovementMethod(LinkMovementMethod.getInstance());

        // Shows the expected middleware version for the configured server generation.
        // showMiddlewareVersion may replace it once the reported version is known.
        middlewareVersionView.setText(AppSettings.isVersion4() ? "4.0.2201.11" : "3.2.(19.06.12 / 3.2.2112.26)");


        TextView useLabelView = findViewById(R.id.user_textView);
        TextView userNameView = findViewById(R.id.user_name_textView);

        // With no current login, both the label and the name are hidden rather than left blank.
        if (login != null) {
            useLabelView.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.VISIBLE);
            userNameView.setText(login.getUserFullEName().trim());
        } else {
            useLabelView.setVisibility(View.GONE);
            userNameView.setVisibility(View.GONE);
        }

        loader = new DialogHelper();

        String version = AppSettings.getApiVersion();
        // A null or empty cached version counts as missing and triggers the network request.
        if (version != null && !version.isEmpty()) {
            showMiddlewareVersion(version);
        } else {
            loader.showProgress(this);
            // Both result handlers dismiss the progress dialog shown just above.
            addDisposable(VersionApi.getApiVersion().subscribe(this::onVersionLoaded, this::onVersionError));
        }

        findViewById(R.id.button_log).setOnClickListener(this::onLogButtonClick);
    }

    private void onVersionLoaded(clsResponse response) {
        loader.dismissProgress();
        showMiddlewareVersion(response.getValue());
    }

    private void onVersionError(Throwable t) {
        // The cast assumes VersionApi fails only with ApiException; any other Throwable raises
        // ClassCastException here.
        ApiException error = (ApiException) t;
        loader.dismissProgress();
        if (error.getErrorCode() == ApiErrorCode.CanceledSession) {
            AppUtils.showErrorDialogWithLogin(activityContext, null, error.getMessage());
        } else if (!error.getErrorCode().equals(ApiErrorCode.ConnectionError) &&
                error.getErrorCode().equals(ApiErrorCode.IpServerError) ) {
            AppUtils.showCustomDialog(this, getResources().getString(R.string.title_error),
                    error.getMessage(), getResources().getString(R.string.serverIp_error));
        }
    }

    private void onLogButtonClick(View view)  {
        sendLog();
    }

    private void showMiddlewareVersion(String version) {
        TextView tarasolVersionCurrentId = findViewById(R.id.tarasol_current_middleware_version_textView);
        tarasolVersionCurrentId.setText(version);

        // The reported version is trimmed first. For example, " 4.16.1" sets the expected text to
        // 4.16.2201.20, while "4.0.1" leaves it unchanged.
        if (version.trim().startsWith("4.16")) {
            middlewareVersionView.setText("4.16.2201.20");
        }
    }

    private void loadLogo( ) {
        File file = AppSettings.getSettingsFile();
        // When the settings file is absent, the theme logo set in onCreate stays.
        if( file.exists() ) {
            logoView.setImageURI(Uri.fromFile(file));
        }
    }

    void sendLog() {
        // Records the request as an event before sending, so the entry appears in the log that is
        // sent.
        LogSender.logEvent("NavigationActivity", "onOptionsItemSelected", "selected", "action send log", "Information");
        //Send log
        LogSender.sendLogFile(this);
    }
}
