/*
 * Opened from a push notification, it reads the DocUID, ActivityUID, DocType and Title extras and
 * routes on them. A user who is not logged in goes to LogInActivity with the same ids; a
 * "correspondence" title loads the document and opens it through Navigator; a meeting title with
 * activity UID "50" fetches the notification and opens the meeting details screen; every other
 * case restarts the app at StartAppActivity. The loading dialog shown in onCreate is dismissed
 * when a load finishes or fails.
 */
package com.welrorix.tarasolsuite.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import com.welrorix.tarasolsuite.Activities.notification.NotificationDetailsMeetingActivity;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsMeetingNotification;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Tools.Navigator;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.constants.FolderKind;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.CorrespondenceLoader;
import com.welrorix.tarasolsuite.requests.NotificationApi;

import java.io.File;

/**
 * Opens the correspondence or meeting referenced by a notification.
 */

public class LoadingCorrNotifFireBase extends MasterActivity {

    /**
     * Set to FolderKind("Draft") in onCreate and used only to build documentSource.
     */
    FolderKind documentFilter;
    MailboxType documentSource;
    /**
     * These defaults are overwritten from intent extras in onCreate, which may be null.
     */
    String docUid = "", activityUid = "", docType = "Internal", title;
    DialogHelper loadingDialog;


    /**
     * Navigation uses the stored documentSource, docUid and activityUid fields.
     */
    private void onCorrespondenceLoaded(clsCorrespondence correspondence) {
        loadingDialog.dismiss();
        Navigator.openCorrespondence(this, documentSource, docUid, "CorrespondenceActivity", activityUid);
    }

    /**
     * The event is logged first, then the alert is chosen by message text: the localized
     * connection error string, two settings messages, a null or "null" message or one containing
     * "No HTTP" (treated as an expired session), a message containing "deleted", and a generic
     * fallback.
     */
    private void onCorrespondenceLoadError(Throwable throwable) {
        loadingDialog.dismiss();
        LogSender.logEvent("LoadingCorrNotifFireBase", "correspondenceDetailsLoad:onCreate", " Exception ::", throwable.getMessage(), "Exception");
        Log.e("RxCorr", "" +throwable.getMessage());
        if (getString(R.string.msg_connection_error).equals(throwable.getMessage())) {
            AppUtils.showNetworkWarning(this);
        }
        else if ("Please check settings".equals(throwable.getMessage())||
                "No valid URI scheme was provided".equals(throwable.getMessage())){
            AppUtils.showAlert(this, getString(R.string.title_error), getString(R.string.check_setting), getString(R.string.serverIp_error));

        }
        else if (throwable.getMessage() == null || throwable.getMessage().equals("null") || throwable.getMessage().contains("No HTTP")) {
            AppUtils.showAlert(this, getString(R.string.title_error), getString(R.string.session_expired_login_again),getResources().getString(R.string.menu_item_logout));
        }
        else if (throwable.getMessage().contains("deleted")) {
            AppUtils.showAlert(this, getString(R.string.title_error), throwable.getMessage(),getString(R.string.GoToHomePage));
        }
        else{
            AppUtils.showAlert(this, getString(R.string.title_error), throwable.getMessage(),getString(R.string.menu_item_logout));
        }

    }

    /**
     * The meeting goes to the details screen as an extra with wasRead false, and this screen
     * finishes so Back does not return to it.
     */
    private void openMeetingNotification(clsMeetingNotification item) {

        loadingDialog.dismiss();

        final Intent intent = new Intent(this, NotificationDetailsMeetingActivity.class);
        intent.putExtra("clsMeetingNotification", item);
        intent.putExtra("wasRead", false);
        startActivity(intent);
        finish();
    }

    /**
     * The activity finishes only after the user closes the error dialog.
     */
    private void onMeetingLoadError(Throwable error) {
        ApiException ex = (ApiException) error;

        loadingDialog.dismiss();
        loadingDialog.showErrorWithCallback(this, ex.getMessage(), this::finish);
    }

    /**
     * The flags clear the task so that StartAppActivity becomes its only activity.
     */
    private void restartApp() {
        final Intent intent = new Intent(this, StartAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * When offline, the correspondence opens only if its cached JSON file exists at the path built
     * from the folder name and docUid; otherwise the dialog is simply dismissed. When online, it
     * is fetched through CorrespondenceLoader.
     */
    private void loadCorrespondence() {
        if (!AppUtils.isConnected()) {
            File jsonFile = new File(DataBaseManager.getCorrespondenceItemPath(documentSource.getFolder().getName(), docUid));
            if (jsonFile.exists()) {
                loadingDialog.dismiss();
                Navigator.openCorrespondence(this,documentSource,docUid,"CorrespondenceActivity",activityUid);
            } else {
                loadingDialog.dismiss();
            }
        } else {
            addDisposable(CorrespondenceLoader.loadCorrespondenceForDocument(docUid, activityUid,documentSource.getFolder(), "", "false", null).subscribe(this::onCorrespondenceLoaded, this::onCorrespondenceLoadError));
        }

    }


    private void loadMeetingNotification(String docUid, String activityUid) {
        addDisposable(NotificationApi.getNotification(docUid, activityUid).subscribe(this::openMeetingNotification, this::onMeetingLoadError));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_corr_notif_fire_base);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        loadingDialog = new DialogHelper();
        loadingDialog.show(this);

        clsLogin loggedInUser = SessionManager.getLogin();
        documentFilter = new FolderKind("Draft");

        activityUid = getIntent().getStringExtra("ActivityUID");
        docUid = getIntent().getStringExtra("DocUID");
        docType = getIntent().getStringExtra("DocType");
        title = getIntent().getStringExtra("Title");

        // The notification's DocType becomes the mailbox type, with 1 and the Draft filter as its
        // other values.
        documentSource = new MailboxType(docType, 1, documentFilter);

        if (loggedInUser != null && loggedInUser.isLoggedIn()) {
            // A null title becomes the empty string and falls to the default restart; lowercasing
            // lets "Correspondence" match too.
            switch (title == null ? "" : title.toLowerCase()) {
                case "correspondence":
                    loadCorrespondence();
                    break;

                // Two labels lead to the same meeting branch.
                case "\u0627\u062c\u062a\u0645\u0627\u0639":
                case "meeting":
                    // Only activity UID "50" loads a meeting notification; any other UID,
                    // including null, restarts the app.
                    switch (activityUid == null ? "" : activityUid) {
                        case "50":
                            loadMeetingNotification(docUid, activityUid);
                            break;


                        default:
                            restartApp();
                            break;
                    }
                    break;

                default:
                    restartApp();
                    break;
            }

        } else {
            // The notification ids are passed on to the login screen, and the cleared task leaves
            // that screen as the only activity.
            loadingDialog.dismiss();
            Intent intent = new Intent(this, LogInActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("ActivityUID", activityUid);
            intent.putExtra("DocType", docType);
            intent.putExtra("DocUID", docUid);
            startActivity(intent);
            finish();
        }
    }

}
