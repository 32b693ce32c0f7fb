/*
 * Runs the launch sequence after login: a rooted device is stopped with a warning, and otherwise
 * onCreate starts four independent requests for server resources, API version, meeting settings
 * and task privileges. Only the API version result decides whether initializeData runs.
 * initializeData binds the progress views, fetches the user signature in the background and
 * creates an ActionDialog whose progress callback drives updateLoadingProgress. At 100 percent the
 * home page opens once, carrying the document extras taken from the launching intent. An
 * unsupported or failed version check, or an empty position list, shows an error whose callback
 * clears the session and opens login.
 */
package com.welrorix.tarasolsuite.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsFromPosition;
import com.welrorix.tarasolsuite.Model.clsResponse;
import com.welrorix.tarasolsuite.Model.clsTaskManagementPrivileges;
import com.welrorix.tarasolsuite.PendingActions.ActionManager;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.crash.LoggingCrashHandler;
import com.welrorix.tarasolsuite.callbacks.StatusCallback;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.data.DataRepository;
import com.welrorix.tarasolsuite.dialogs.ActionDialog;
import com.welrorix.tarasolsuite.listeners.OnValueSelectedListener;
import com.welrorix.tarasolsuite.constants.SignState;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.GeneralApi;
import com.welrorix.tarasolsuite.requests.MeetingApi;
import com.welrorix.tarasolsuite.requests.TarasolRequests;
import com.welrorix.tarasolsuite.requests.TaskApi;
import com.welrorix.tarasolsuite.requests.VersionApi;
import com.scottyab.rootbeer.RootBeer;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SplashScreenActivity extends MasterActivity implements StatusCallback {


    /**
     * Static, so it is shared by every instance; onCreate resets it to false and getMeetingType
     * sets it from the server's MeetingType setting.
     */
    public static boolean meetingType;
    TextView counterTextView;
    TextView loadingTextView;
    private ImageView logoImageView;
    private ImageView iconImageView;
    private ProgressBar progressBar2 = null;
    private ActionDialog progressLoader;
    DialogHelper dialogHelper;
    clsTaskManagementPrivileges taskManagementPrivileges;
    /**
     * Set by openHomePage so that a repeated 100 percent progress report cannot start the home
     * page a second time.
     */
    private boolean homeOpened = false;
    /**
     * Read from the launching intent in onCreate and passed unchanged to HomePageTabActivity; each
     * may be null when the intent lacks the extra.
     */
    String activityUID, docUID, docType;

    //region ApiMethods

    public void checkApiVersion() {

        // Success goes to onApiVersionReceived and failure to onApiVersionError; one of these is
        // the only path that leads to initializeData.
        addSubscription(VersionApi.getApiVersion().subscribe(response -> onApiVersionReceived(response)
                , error -> onApiVersionError(error)));
    }

    public void loadSettings() {
        String baseUrl = AppSettings.getServerUrl();
        // Without a configured server URL no request is made.
        if (baseUrl == null || baseUrl.isEmpty())
            return;
        // After 10 seconds the timeout fallback calls emitConnectionError, so a slow server fails
        // like a lost connection.
        addSubscription(TarasolRequests.getResourcesJson(baseUrl)
                        .timeout(10000, TimeUnit.MILLISECONDS, emitter
                                -> emitConnectionError(emitter))
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(resources -> {

                        }
                        , error -> {

                        })
        );
    }

    private void openLoginActivity() {
        // Clears the stored session before login so the user must sign in again; the flags clear
        // the task so Back cannot return to the splash.
        SessionManager.clearSession(context);
        Intent intent = new Intent(context, LogInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void onApiVersionReceived(clsResponse response) {
        AppSettings.setApiVersion(response.getValue());
        // Only a supported version starts data loading; otherwise the dialog's callback sends the
        // user to login and the event is logged.
        if (AppSettings.isVersionSupported()) {
            this.initializeData();
        } else {
            dialogHelper.showErrorWithCallback(context, getString(R.string.valid_api), () -> openLoginActivity());
            LogSender.logEvent("LogInActivity", "GetApiVersion", "IsSupportedVersion", "false", "Exception");
        }
    }

    private void onApiVersionError(Throwable error) {
        // Expects an ApiException, the type emitConnectionError and the request layer report with
        // an error code.
        ApiErrorCode errorCode = ((ApiException) error).getErrorCode();
        switch (errorCode) {
            // An invalid session or a lost connection still lets loading continue; every other
            // code blocks with an error dialog leading to login.
            case InvalidSession:
            case ConnectionError:
                initializeData();
                break;
            default:
                dialogHelper.showErrorWithCallback(context, getString(R.string.failed_valid_api), () -> openLoginActivity());
                LogSender.logEvent("LogInActivity", "GetApiVersion", "message :", "" + error.getMessage(), "Exception");
                break;
        }
    }

    /**
     * Used as the timeout fallback, turning a timeout into an ApiException with ConnectionError
     * and a localized message.
     */
    private void emitConnectionError(SingleObserver emitter) {
        emitter.onError(

                new ApiException(ApiErrorCode.ConnectionError, getString(R.string.msg_connection_error))

        );
    }

    private void updateLoadingProgress(int downloaded, int total, OnValueSelectedListener listener) {
        // Percentage of the download: 3 of 12 items gives 25.0, so the bar shows 25 and the
        // counter "25%".
        float progress = downloaded * 100.0F / total;
        progressBar2.setProgress((int) (progress));
        loadingTextView.setText(getResources().getString(R.string.text_view_loading));
        if (progress <= 100) {
            counterTextView.setText("" + ((int) progress) + "%");
        }
        // Reached only when downloaded equals total, for example 12 of 12 giving exactly 100.0.
        if (progress == 100.0) {
            try {
                final List<clsFromPosition> fromPositionsList = DataRepository.getFromPositionsList();

                if (!homeOpened) {
                    if (fromPositionsList != null && !fromPositionsList.isEmpty()) {

                        // The home page starts and this activity finishes before the listener is
                        // told and pending actions are restored.
                        openHomePage();
                        listener.onValueSelected(null);
                        ActionManager.restoreActions(this);

                    } else {
                        // With no positions the user cannot continue, so the error callback clears
                        // the session and opens login.
                        dialogHelper.showErrorWithCallback(context, getString(R.string.failed_no_position), () -> openLoginActivity());
                    }
                }
            } catch (Exception ex) {
                // Any failure while finishing shows its message and opens login without clearing
                // the session, unlike openLoginActivity.
                ex.printStackTrace();
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                openLoginScreen();
            }
        }
    }

    private void initializeData() {

        try {
            // The progress views are bound here rather than in onCreate, so updateLoadingProgress
            // relies on this method having run first.
            progressBar2 = (ProgressBar) findViewById(R.id.splach_progressBar);
            counterTextView = (TextView) findViewById(R.id.counter_textView);
            loadingTextView = (TextView) findViewById(R.id.loading_textView);
            LogSender.logEvent(SplashScreenActivity.class.getSimpleName(), "Constrictor", "initialize Data", "", "Information");

            // Starts the signature request without waiting for it; loading progress does not
            // depend on it.
            loadUserSignature(); // Loads Signature
            // Download progress reported by the dialog is forwarded to updateLoadingProgress with
            // its count, total and completion listener.
            progressLoader = new ActionDialog(this, false, (downloaded1, total, listener) -> updateLoadingProgress(downloaded1, total, listener));

        } catch (Exception ex) {
            ex.printStackTrace();
            LogSender.logEvent(SplashScreenActivity.class.getSimpleName(), "Constrictor", "Exception", ex.getMessage(), "Exception");
        }
    }

    /**
     * Finishes the splash after starting login but leaves the saved session in place; a failure to
     * start is only logged.
     */
    private void openLoginScreen() {
        try {
            Intent i = new Intent(context, LogInActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } catch (Exception ex) {
            Log.e("Exception", "openLoginActivity: " + ex.getMessage());
        }
    }

    private void openHomePage() {
        Intent intent = new Intent(SplashScreenActivity.this, HomePageTabActivity.class);
        intent.putExtra("ActivityUID", activityUID);
        intent.putExtra("DocType", docType);
        intent.putExtra("DocUID", docUID);
        startActivity(intent);
        homeOpened = true;
        finish();
    }

    @SuppressLint("LongLogTag")
    private void loadUserSignature() {
        // Results are observed on the IO thread, so saving the image happens off the main thread.
        GeneralApi.getSignature()
                .observeOn(Schedulers.io())
                .subscribe(response -> {
                    try {
                        String signatureJson = response.toString();
                        // An empty body, or one holding only a pair of quote characters, means the
                        // user has no signature, so nothing is saved.
                        if (signatureJson.isEmpty() || signatureJson.equals("\"\"")) return;

                        //region Clean String

                        String imageData = signatureJson.replace("\"", "");
                        imageData = imageData.replace("\"", "");
                        imageData = imageData.replace("data:image/png;base64,", "");
                        Log.i("userSignatureGetService1", imageData);


                        //endregion

                        try {
                            // A body that parses as clsResponse is taken as a server error reply
                            // and only logged; a parse failure drops to the catch, which treats
                            // the body as the image.
                            clsResponse clsResponse = new Gson().fromJson(signatureJson, clsResponse.class);
                            Log.i("userSignatureGetService2", clsResponse.getExceptionMessage());
                            LogSender.logEvent("Api", "UserSignatureGet", "onSuccess", clsResponse.getExceptionMessage(), "Exception");
                        } catch (Exception ide) {
                            // Not a JSON error response, so the body is the signature image itself
                            Log.i("userSignatureGetService3", Objects.requireNonNull(ide.getMessage()));

                            // Decodes the cleaned Base64 with default flags and stores the bytes
                            // through DataBaseManager.
                            byte[] data = Base64.decode(imageData.getBytes(), Base64.DEFAULT);
                            DataBaseManager.saveEziFlowImages(data);
                        }
                    } catch (Exception exp) {
                        Log.i("userSignature_Exception4", Objects.requireNonNull(exp.getMessage()));
                        LogSender.logEvent("Api", "UserSignatureGet", "onSuccess", exp.getMessage(), "Exception");
                    }
                }, error -> LogSender.logEvent("Api", "UserSignatureGet", "onError", "" + error.getMessage(), "Exception"));

    }

    private void loadLogo() {
        // A cached custom logo file replaces the default: the logo view is hidden and the file is
        // shown in the icon view; otherwise the default logo stays visible.
        File logoFile = AppSettings.getSettingsFile();
        if (logoFile != null && logoFile.exists()) {
            logoImageView.setVisibility(View.GONE);
            iconImageView.setImageURI(Uri.fromFile(logoFile));
        } else {
            logoImageView.setVisibility(View.VISIBLE);
        }
    }


    public void getMeetingType() {
        // Scans the returned settings for the entry whose Name, trimmed and lowercased, is
        // "meetingtype"; its Value "0" sets meetingType and SignState.signedFlag to true, and any
        // other value sets both to false.
        addSubscription(MeetingApi.getMeetingSettings()
                .subscribe(clsProperties -> {
                        int x = 0;
                        while (x<clsProperties.size()){
                            String s1 = ((Map) clsProperties.get(x)).get("Name").toString().trim().toLowerCase();
                            if(s1.equals("meetingtype")){
                                String s2 = ((Map) clsProperties.get(x)).get("Value").toString().trim().toLowerCase();

                                if(s2.equals("0")){
                                    meetingType = true;
                                    SignState.signedFlag = true;
                                    Log.d("meetingType", "getMeetingType: "+meetingType);
                                }else{
                                    meetingType = false;
                                    Log.d("meetingType", "getMeetingType: "+meetingType);
                                    SignState.signedFlag = meetingType;
                                }
                                // Setting x to the list size ends the loop after the first match:
                                // with the match at index 1 of 5, x becomes 5, then 6, and the
                                // loop exits.
                                x = clsProperties.size();
                            }
                            x++;
                        }

                }, error -> {
                    // A failure changes nothing, so meetingType keeps the false value set in
                    // onCreate.
                    ApiException apiError = (ApiException) error;
                    error.printStackTrace();
                }));
    }

    public void getTaskManagementPrivileges(){

        // A null result is ignored; errors are passed on to apiCallback.
        TaskApi taskApi = new TaskApi(context);
        taskApi.getInstance().getTaskManagementPrivileges(new ApiCallback<clsTaskManagementPrivileges>() {
            @Override
            public void onError(ApiErrorCode code, String errorMessage) {
                apiCallback.onError(code,errorMessage);
            }

            @Override
            public void onSuccess(clsTaskManagementPrivileges result) {
                if(result!= null) {
                    taskManagementPrivileges = result;
                    // Copies three privilege flags into AppSettings, then writes the
                    // OpenCorrFromLinks value to the file at the privilege flag path, split into
                    // folder and file name for saveFile.
                    AppSettings.setAssignToMyDep(taskManagementPrivileges.getAssignToMyDep());
                    AppSettings.setAddAttachments(taskManagementPrivileges.getAddAttachments());
                    AppSettings.setAddAttachmentsToSentTasks(taskManagementPrivileges.getAddAttachmentsToSentTasks());
                    File privilegeFlag = new File(DataBaseManager.getPrivilegeFlagPath());
                    DataBaseManager.saveFile(privilegeFlag.getParent(), privilegeFlag.getName(), taskManagementPrivileges.getOpenCorrFromLinks());
                }
            }
        });
    }

    public boolean isRooted() {

        // RootBeer checks the device; on a rooted one the warning's callback kills the process and
        // exits.
        RootBeer root = new RootBeer(this);
        if (root.isRooted()) {
            new DialogHelper().showWarningWithCallback(this, context.getResources().getString(R.string.root_msg),
                    () -> {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    });
            // Returns at once while the dialog is still showing, so onCreate skips every request.
            return true;
        } else return false;

    }


    //endregion ApiMethods

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Layout direction follows the app's own language setting rather than the system locale:
        // Arabic gives right-to-left, anything else left-to-right.
        Locale locale = AppSettings.isArabic() ? new Locale("ar") : new Locale("en");
        newConfig.setLayoutDirection(locale);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before the layout is set so that crashes during the rest of setup go to the
        // logging handler.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingCrashHandler(this));
        setContentView(R.layout.activity_splach_screen);

        dialogHelper = new DialogHelper();
        // Reset here because the static value would otherwise carry over from an earlier splash
        // screen.
        meetingType = false;
        iconImageView = findViewById(R.id.icon_imageView);
        logoImageView = findViewById(R.id.logo_imageView);

        // The default images depend on the language; loadLogo may then replace them with a cached
        // custom logo.
        if (AppSettings.isArabic()) {
            logoImageView.setImageDrawable(AppUtils.resolveThemeDrawable(this, R.attr.ico_logo_ar));
            iconImageView.setImageDrawable(AppUtils.resolveThemeDrawable(this, R.attr.ico_logo_tarasol_ar));
        } else {
            logoImageView.setImageDrawable(AppUtils.resolveThemeDrawable(this, R.attr.ico_logo));
            iconImageView.setImageDrawable(AppUtils.resolveThemeDrawable(this, R.attr.ico_logo_tarasol));
        }
        loadLogo();
        Intent intent = getIntent();
        activityUID=intent.getStringExtra("ActivityUID");
        docUID=intent.getStringExtra("DocUID");
        docType=intent.getStringExtra("DocType");
        if(!isRooted())
        {

            // The four calls run concurrently with no ordering between them; only checkApiVersion
            // leads on to data loading.
            loadSettings();
            checkApiVersion();
            getMeetingType();
            getTaskManagementPrivileges();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progressLoader is null when initializeData never ran, for example after a blocked
        // version check or on a rooted device.
        if (progressLoader != null)
            progressLoader.dismiss();
    }

    @Override
    public void onStatus(boolean done, String message) {

    }
}
