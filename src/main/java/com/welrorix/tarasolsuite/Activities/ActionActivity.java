/*
 * Screen where the user completes one action on a correspondence: Approve, Finish, Forward, Resend
 * or Send_To, chosen by the "ActionType" intent extra. onCreate binds the views and reads the
 * extras, which load the correspondence from DataRepository. It then builds the toolbar and the
 * views for the chosen action, and the server-side switch decides whether a password field,
 * fingerprint prompt or OTP dialog appears. The toolbar submit item goes through confirmThenSubmit
 * to submitSign, which dispatches by action type; each submit path checks the pin and hands the
 * work to PendingActionTrigger with a completion callback that returns RESULT_OK and leaves
 * through exitAction or finish. Listeners write shared fields such as serverSideChecked,
 * fromPositionId, decisionId and signType, and the submit methods and the two selection presenters
 * read them later. The SMS receiver used for OTP autofill is registered in onStart and
 * unregistered in onStop.
 */
package com.welrorix.tarasolsuite.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fingerprintdialog.Fingerprint;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Foldaring.model.FolderItem2;
import com.welrorix.tarasolsuite.Fragments.ItemData;
import com.welrorix.tarasolsuite.Fragments.ListState;
import com.welrorix.tarasolsuite.Model.clsCopyTo;
import com.welrorix.tarasolsuite.Model.clsCopyToItemRequest;
import com.welrorix.tarasolsuite.Model.clsCopyToList;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDocumentObjectForwardList;
import com.welrorix.tarasolsuite.Model.clsForward;
import com.welrorix.tarasolsuite.Model.clsFromPosition;
import com.welrorix.tarasolsuite.Model.clsItemsListObject;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsObject;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.Model.clsResponse;
import com.welrorix.tarasolsuite.PendingActions.Action;
import com.welrorix.tarasolsuite.PendingActions.ActionManager;
import com.welrorix.tarasolsuite.PendingActions.ActionState;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Tools.MultiSelectPresenter;
import com.welrorix.tarasolsuite.Tools.SmsRetrieverReceiver;
import com.welrorix.tarasolsuite.Utils.AppBadge;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.FingerprintHelper;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.Utils.mutiselection.MultiSelectionCopyToView;
import com.welrorix.tarasolsuite.Utils.mutiselection.MultiSelectionForwardView;
import com.welrorix.tarasolsuite.Utils.mutiselection.MultiSelectionPositionView;
import com.welrorix.tarasolsuite.constants.SignState;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.crash.LoggingCrashHandler;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.data.DataRepository;
import com.welrorix.tarasolsuite.dialogs.AttentionDialog;
import com.welrorix.tarasolsuite.dialogs.OtpDialog;
import com.welrorix.tarasolsuite.enums.ActionType;
import com.welrorix.tarasolsuite.listeners.SignEventListener;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.CorrespondenceLoader;
import com.welrorix.tarasolsuite.requests.DocumentFolderApi;
import com.welrorix.tarasolsuite.requests.GeneralApi;
import com.welrorix.tarasolsuite.requests.TarasolRequests;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActionActivity extends MasterActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Read from the intent. Unless the action is Approve, a true value turns the server-side
     * signature off and hides its switch (see updateSignatureVisibility).
     */
    public boolean isHandSigned;
    /**
     * Read from the intent. When true, updateSignatureVisibility forces the server-side switch on
     * and hides it, and onCheckedChanged keeps the signature options hidden. For Forward,
     * cancelling after the connection-error prompt then exits the screen instead of unchecking the
     * switch.
     */
    public boolean isHandSignedByImage = false;
    /**
     * Key used with pageStatus to load the correspondence and to build file paths. In document
     * mode, completion deletes cached data by correspondence.getUID() instead.
     */
    String correspondenceUid;
    ActionType actionType;
    /**
     * Set only by the from-position spinner listeners, so it stays null if no selection event has
     * fired. Forward and resend entries then get no FromPosID.
     */
    clsFromPosition fromPosition;
    clsCorrespondence correspondence;
    Switch serverSideSwitch;
    LinearLayout passwordLayout;
    LinearLayout positionLayout;
    TextView signatureTitle;
    private LinearLayout signatureOptionsLayout;

    EditText pinEditText;
    EditText commentEditText;
    LinearLayout serverSideLayout;
    /**
     * From-position UID stored on the correspondence, used to preselect the from-position spinner.
     */
    String postFromId;
    MailboxType pageStatus;
    /**
     * Last signing choice as recorded by onCheckedChanged, the OTP dialog and the setup code. The
     * submit paths take the signed branch only when both this flag and the switch are on.
     */
    boolean serverSideChecked;
    ImageView procedureToolbarItem;
    Context activityContext;
    DialogHelper progressHelper;
    /**
     * UID of the current from-position. The forward, resend and copy-to loaders read it when they
     * fetch, so a new spinner choice changes which list they load. It stays null for Send_To,
     * where the spinner is never set up.
     */
    String fromPositionId;
    /**
     * Set to true by checkDecisionDependency and never reset. setupDecisionSpinner hides the
     * decision row when it is false.
     */
    boolean hasDecisions;
    String[] signTypeNames;
    List<clsPropertyObj> decisionProperties;
    List<clsObject> decisionItems;
    Spinner decisionSpinner;
    Spinner signTypeSpinner;


    LinearLayout decisionLayout;
    LinearLayout signTypeLayout;
    boolean checkSignType;
    /**
     * Decision sent with the action. It starts as the correspondence's decision and is overwritten
     * by onItemSelected, where the blank first item gives "".
     */
    String decisionId = null;
    LinearLayout noteLayout;
    boolean recipientsEnabled;
    Spinner toFolderSpinner;
    /**
     * Null means no folder list is loaded yet. Otherwise the spinner shows a blank entry at
     * position 0 followed by these items, so spinner position p maps to folderItems.get(p - 1).
     */
    List<FolderItem2> folderItems;
    OtpDialog otpDialog;
    SmsRetrieverReceiver smsReceiver;
    /**
     * Rebuilt by submitForward and read later by handleForwardPinResponse, once the asynchronous
     * password check answers.
     */
    ArrayList<clsCopyToItemRequest> copyToRequests = new ArrayList<>();
    /**
     * Sign type position: 0 blank, 1 signature, 2 stamp. Because the field is static, one value is
     * shared by every instance of the activity. onCreate sets it to 1 when no sign type is asked
     * for.
     */
    static int signType;
    private MultiSelectionForwardView forwardView;
    private MultiSelectionPositionView resendView;
    private MultiSelectionCopyToView copyToView;

    /**
     * Maps a failed request to UI feedback and expects the Throwable to be an ApiException. The
     * progress dialog is dismissed first. A canceled session refreshes the session, a connection
     * error shows nothing, an IP-server error shows the localized text, and any other error shows
     * "Error : " plus the message. submitForward uses it for the password check.
     */
    private void showApiError(Throwable e) {
        ApiException p = (ApiException) e;
        String errorMessage;
        progressHelper.dismissProgress();
        if (p.getErrorCode() == ApiErrorCode.CanceledSession) {
            PendingActionTrigger.refreshSession(activityContext);
        } else {
            if (!p.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
                if (!p.getErrorCode().equals(ApiErrorCode.IpServerError)) {
                    errorMessage = "Error : " + p.getMessage();
                } else {
                    errorMessage = getResources().getString(R.string.serverIp_error);
                }

                Toast.makeText(this, errorMessage,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Closes the "no recipients" warning from submitForward and clears the progress indicator that
     * submitForward left showing.
     */
    private void dismissConfirmDialog(AttentionDialog dialog, View view) {
        dialog.dismiss();
        progressHelper.dismissProgress();
    }

    /**
     * Handles the server answer to the Send_To signature-password check. Any value containing
     * "true" counts as success, and the copy-to list is then signed with signing forced on.
     */
    private void handleSendToPinResponse(String pin, ArrayList list, clsResponse response) {
        String title;
        String message;
        String buttonText;
        if (response.getValue().contains("true")) {
            // The pin goes into AppController's status message only when save-pin is enabled and
            // nothing is stored yet, so an earlier saved pin is kept.
            if (AppSettings.isSavePinEnabled() && AppController.getStatusMessage().equals("")) {
                AppController.setStatusMessage(pin);
            }
            // The stored signature password is overwritten only when one already exists; an empty
            // one stays empty.
            if (!AppSettings.getSignaturePassword().isEmpty()) {
                AppSettings.setSignaturePassword(pin);
            }
            PendingActionTrigger.startSignWithProperties(activityContext, correspondenceUid, pageStatus, list, true, this::completeWithResult);
        } else if (response.getMessage() != null) {
            // Either language's attempts-exceeded text replaces the server message with a "contact
            // the system admin" dialog.
            if (response.getMessage().trim().equals("تجاوزت عدد محاولات كلمة المرور") || response.getMessage().trim().equals("Password exceeded The number of attempts")) {
                progressHelper.dismissProgress();
                title = getResources().getString(R.string.title_error);
                message = getResources().getString(R.string.please_contact_the_system_admin);
                buttonText = getResources().getString(R.string.button_ok);
                AppUtils.showCustomDialog(ActionActivity.this, title, message, buttonText);
                return;
            }
            // "invalid password" is compared case-insensitively after trimming. It flags the pin
            // field instead of showing a dialog, and the progress dialog is left as it is.
            if (response.getMessage().trim().toLowerCase().equals("invalid password")) {
                pinEditText.setError(getString(R.string.msg_error_enter_pin_code));
                pinEditText.requestFocus();
                pinEditText.setFocusable(true);
                return;
            }
            title = getString(R.string.title_error);
            message = response.getMessage();
            buttonText = getString(R.string.button_ok);
            AppUtils.showCustomDialog(ActionActivity.this, title, message, buttonText);
        } else {
            progressHelper.dismissProgress();
            pinEditText.requestFocus();
            pinEditText.setFocusable(true);
            pinEditText.setError(getResources().getString(R.string.msg_error_enter_pin_code));
        }
    }

    /**
     * Same error mapping as showApiError, used when the Send_To password check fails.
     */
    private void showSendToPinError(Throwable e) {
        ApiException p = (ApiException) e;
        String errorMessage;
        progressHelper.dismissProgress();
        if (p.getErrorCode() == ApiErrorCode.CanceledSession) {
            PendingActionTrigger.refreshSession(activityContext);
        } else {
            if (!p.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
                if (!p.getErrorCode().equals(ApiErrorCode.IpServerError)) {
                    errorMessage = "Error : " + p.getMessage();
                } else {
                    errorMessage = getResources().getString(R.string.serverIp_error);
                }

                Toast.makeText(this, errorMessage,
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Sets hasDecisions when any dependency named "DecisionID" is visible; editability is not
     * checked. Null dependencies leave the flag false. Exceptions are logged and sent through
     * LogSender.
     */
    private void checkDecisionDependency() {
        try {
            if (correspondence.getDependencies() != null) {
                for (int i = 0; i < correspondence.getDependencies().length; i++) {
                    if (correspondence.getDependencies()[i].getFieldName().equals("DecisionID") && correspondence.getDependencies()[i].isVisible()) {
                        hasDecisions = true;
                    }
                }
            }
        } catch (Exception e) {

            Log.d("Exception", "run: " + e.getMessage());
            LogSender.logEvent("ActionActivity", "checkDependencies", "Exception",
                    e.getMessage(), "Exception");
        }

    }

    /**
     * Completion callback for Finish. It marks the launching intent with "isActionDone" and
     * returns it as RESULT_OK, to the parent activity when embedded. Cached correspondence data is
     * deleted only while connected, so work queued offline keeps its data. It calls finish()
     * directly, so, unlike completeWithResult, it skips resetting SignState and the cleanup in
     * exitAction.
     */
    private void completeAction() {
        try {
            Intent intent = getIntent();
            intent.putExtra("isActionDone", true);
            if (AppUtils.isConnected()) {
                AppUtils.deleteCorrespondenceData(
                        AppSettings.isDocumentMode()
                                ? correspondence.getUID().getValue()
                                : correspondenceUid
                );

            }
            if (getParent() == null) {
                setResult(Activity.RESULT_OK, intent);
            } else {
                getParent().setResult(Activity.RESULT_OK, intent);
            }
            finish();
        } catch (Exception w) {
            Log.d("Exception", "FinishActivity: " + w.getMessage());
            LogSender.logEvent("ActionActivity", "FinishActivity", "Exception",
                    w.getMessage(), "Exception");
        }
    }

    /**
     * Approve button of the confirmation dialog: closes it, then runs the dispatch in submitSign.
     */
    private void confirmApprove(Dialog dialog, View view) {
        dialog.dismiss();
        submitSign();
    }

    /**
     * Installed only while no folder list is available. Each finger release retries the load, and
     * returning false lets the spinner still open normally.
     */
    private boolean onFolderSpinnerTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            refreshFolders();
        }
        return false;
    }

    /**
     * Removing the touch listener stops further reloads once a list has arrived. The list is
     * filtered and the adapter rebuilt.
     */
    private void onFoldersLoaded(ArrayList list) {
        progressHelper.dismissProgress();
        toFolderSpinner.setOnTouchListener(null);
        filterFolderItems(list);
        populateFolderSpinner();
    }

    /**
     * Approve path. The note is the raw text, not the HTML built for Finish. signType 1 asks for a
     * signature, 2 sends a stamp with an empty pin, and 0 means no type was picked, so only a
     * toast is shown.
     */
    private void submitApprove(String note) {
        correspondence.setSignComment(commentEditText.getText().toString().trim());

        switch (signType) {
            case 1:
                final String[] pin = new String[1];
                Single<clsResponse> request;
                String pinCopy;

                // The digital-signature setting is checked first. The signature-password branch
                // below applies only when that setting is off, a signature password exists and OTP
                // is off. Every other mix sends with an empty pin.
                if (AppUtils.getDigitalSignatureSetting().equals("true")) {
                    // Digital signature path
                    pin[0] = pinEditText.getText().toString();
                    pinEditText.clearFocus();
                    // A blank pin stops the action only when both the password layout and the
                    // field are visible; with the field hidden, an empty pin is accepted.
                    if ((pin[0].trim().equals("") || pin[0].trim().isEmpty())
                            && passwordLayout.getVisibility() == View.VISIBLE
                            && pinEditText.getVisibility() == View.VISIBLE) {
                        pinEditText.requestFocus();
                        pinEditText.setFocusable(true);
                        pinEditText.setError(getResources().getString(R.string.error_field_required));
                        return;
                    }
                    // Offline, the action is queued with the typed pin unchecked, and
                    // onSignCompleted finishes the screen.
                    if (!AppUtils.isConnected()) {
                        PendingActionTrigger.startSend(this, fromPosition, correspondenceUid, pageStatus,
                                pin[0], decisionId, note, correspondence.getSignatureInfo(), this::onSignCompleted);
                        return;
                    }
                    // Copy kept in a local variable so the success lambda captures a fixed value.
                    pinCopy = pin[0];
                    request = DocumentFolderApi.checkDigitalSignature(pin[0]);
                    // On success handleApprovePinResponse sends the action; on error
                    // handleApprovePinError shows the failure.
                    io.reactivex.rxjava3.functions.Consumer<clsResponse> onSuccess = response -> handleApprovePinResponse(pinCopy, note, response);
                    io.reactivex.rxjava3.functions.Consumer<Throwable> onError = this::handleApprovePinError;
                    handleFetchDummy(request.subscribe(
                            onSuccess,
                            onError
                    ));
                } else if (!AppUtils.getDigitalSignatureSetting().equals("true") && AppUtils.getSignaturePasswordExist().equals("true") && !AppUtils.getOtpSetting().equals("true")) {
                    // Signature password path
                    pin[0] = pinEditText.getText().toString();
                    pinEditText.clearFocus();
                    if (pin[0].equals("") && passwordLayout.getVisibility() == View.VISIBLE && pinEditText.getVisibility() == View.VISIBLE) {
                        pinEditText.setError(getResources().getString(R.string.error_field_required));
                        pinEditText.requestFocus();
                        pinEditText.setFocusable(true);
                        return;
                    }
                    // Offline signature-password approvals are queued unchecked, with exitToLogin
                    // as the callback, which decrements the badge before completing.
                    if (!AppUtils.isConnected()) {
                        PendingActionTrigger.startSend(this, fromPosition, correspondenceUid, pageStatus,
                                pin[0], decisionId, note, correspondence.getSignatureInfo(), this::exitToLogin);
                        return;
                    }
                    pinCopy = pin[0];
                    request = DocumentFolderApi.checkSignaturePassword(pin[0]);
                    // Success here is judged by handleResendPinResponse, which accepts any value
                    // containing "true" and finishes through onResendSigned.
                    io.reactivex.rxjava3.functions.Consumer<clsResponse> onSuccess = response -> handleResendPinResponse(pinCopy, note, response);
                    io.reactivex.rxjava3.functions.Consumer<Throwable> onError = this::handleSignPinError;
                    handleFetchDummy(request.subscribe(onSuccess, onError));
                } else {
                    // No password required
                    PendingActionTrigger.startSend(this, fromPosition, correspondenceUid, pageStatus, "",
                            decisionId, note, correspondence.getSignatureInfo(), this::completeWithResult);
                }
                break;

            case 0:
                Toast.makeText(this, getResources().getString(R.string.error_signature_type), Toast.LENGTH_LONG).show();
                break;

            case 2:
                PendingActionTrigger.startSend(this, fromPosition, correspondenceUid, pageStatus,
                        "", decisionId, note, correspondence.getSignatureInfo(), this::completeWithResult);
                break;
        }

    }

    /**
     * Finish needs no pin. The note passed in is the HTML entry from buildNoteHtml, and
     * completeAction closes the screen when done.
     */
    private void submitFinish(String note) {
        PendingActionTrigger.startOpen(this, correspondenceUid, pageStatus, fromPosition, decisionId,
                note, this::completeAction);
    }

    /**
     * After an error toast, falls back to the cached folder file. If that also yields nothing, the
     * touch-to-retry listener is installed again.
     */
    private void onFoldersError(Throwable e) {
        progressHelper.dismissProgress();
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        loadFolderSpinnerData();
    }

    /**
     * Toolbar back arrow: leaves through exitAction, which sets no result.
     */
    private void onToolbarNavigate(View view) {
        exitAction();
    }

    /**
     * Called from onCreate on the main thread, where runOnUiThread runs the check at once.
     * hasDecisions is therefore set before setupDecisionSpinner reads it.
     */
    private void checkDependenciesOnUi() {
        runOnUiThread(this::checkDecisionDependency);
    }

    /**
     * Cancel action for the "no connection" prompt shown when OTP signing can't start. For
     * Approve, Finish, or Forward signed by image, the screen exits. Otherwise unchecking the
     * switch fires onCheckedChanged(false), which hides the password and options layouts.
     */
    private void restoreSwitchOnCancel() {
        if (actionType == ActionType.Approve || actionType == ActionType.Finish || (actionType == ActionType.Forward && isHandSignedByImage)) {
            exitAction();
        } else {
            serverSideSwitch.setChecked(false);
        }
    }

    /**
     * Reads the cached "AddToFolders" file, decrypts it and parses it into folder items. If
     * parsing yields null, the spinner gets a touch listener that retries on tap; otherwise the
     * adapter is filled.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void loadFolderSpinnerData() {
        Type type = new TypeToken<ArrayList<FolderItem2>>() {
        }.getType();
        String folderJson = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherFilePath("AddToFolders"));
        List<FolderItem2> items = new Gson().fromJson(folderJson, type);
        filterFolderItems(items);
        if (folderItems == null) {
            toFolderSpinner.setOnTouchListener(this::onFolderSpinnerTouch);
        } else {
            populateFolderSpinner();
        }
    }

    /**
     * Any response whose JSON text lacks "true" counts as a failed send. It shows a warning and
     * resets the dialog's resend button. Exceptions here are only logged.
     */
    private void onOtpSent(com.google.gson.JsonElement jsonResponse) {
        Log.d("sendOtpCodeMessageRequest", "sendOtpCodeMessageRequest: " + jsonResponse);
        if (!jsonResponse.toString().contains("true")) {
            try {
                progressHelper.showWarning(activityContext, activityContext.getResources().getString(R.string.Failed_otp_send_message));
                otpDialog.resetResendButton();
            } catch (Exception e) {
                Log.d("exception", "sendOtpCodeMessageRequest: " + e.getMessage());
            }
        }
    }

    /**
     * Position 0 holds a blank entry meaning "no folder", followed by each folder's Arabic or
     * English name. For folders [A, B] the spinner shows ["", A, B], and choosing position 2 makes
     * submitForward use folderItems.get(1), which is B.
     */
    private void populateFolderSpinner() {
        List<String> names = new ArrayList<>();
        names.add("");
        for (FolderItem2 item : folderItems) {
            names.add(AppSettings.isArabic() ? item.getArabicName() : item.getEnglishName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activityContext, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toFolderSpinner.setAdapter(adapter);
    }

    /**
     * Shared success path for most callbacks. It resets SignState.isSigned to "false", flags
     * "isActionDone", deletes cached correspondence data only while connected, and sets RESULT_OK
     * on this activity or its parent. It leaves through exitAction.
     */
    private void completeWithResult() {
        SignState.isSigned = "false";
        Intent intent = getIntent();
        intent.putExtra("isActionDone", true);
        if (AppUtils.isConnected()) {
            AppUtils.deleteCorrespondenceData(
                    AppSettings.isDocumentMode()
                            ? correspondence.getUID().getValue()
                            : correspondenceUid
            );

        }
        if (getParent() == null) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            getParent().setResult(Activity.RESULT_OK, intent);
        }
        exitAction();
    }

    private void showResendError(Throwable e) {
        // Shows the OTP request failure as a warning; the dialog stays open.
        progressHelper.showWarning(activityContext, e.getMessage());
    }

    /**
     * Returns null for an empty note; otherwise returns the existing notes followed by the new
     * entry. The user name and the note are HTML-escaped: a note "a<b" becomes "<b>Name</b> -
     * timestamp<br><div>a&lt;b</div><br>". The timestamp uses a 12-hour clock with an English
     * AM/PM marker, whatever the device locale.
     */
    private String buildNoteHtml(String note) {
        String existingNotes;
        if (correspondence.getNotes() == null) {
            existingNotes = "";
        } else {
            existingNotes = correspondence.getNotes().getValue();
        }

        clsLogin currentUser = SessionManager.getLogin();
        // Locale.ENGLISH keeps the AM/PM marker in English whatever the device locale, for example
        // "05/03/2024 02:15:09 PM".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.ENGLISH);
        if (!note.equals("")) {
            return existingNotes + "<b>" + TextUtils.htmlEncode(String.valueOf(currentUser.getUserFullEName())) + "</b> - " + dateFormat.format(new Date()) + "<br>" + "<div>" + TextUtils.htmlEncode(note) + "</div><br>";
        }
        // An empty note yields an empty string rather than the existing notes.
        return "";
    }

    /**
     * Index 0 is a blank item with an empty ID, so the spinner can show "no decision". The rest
     * follow decisionProperties order, labelled with the local name (LName) in Arabic and the
     * English name (EName) otherwise. Spinner position p therefore maps to decisionItems.get(p).
     */
    private List<clsObject> buildDecisionItems() {
        List<clsObject> items = new ArrayList<>();
        items.add(new clsObject("", ""));

        if (AppSettings.isArabic()) {
            for (int i = 0; i < decisionProperties.size(); i++) {
                items.add(new clsObject(decisionProperties.get(i).getLName(), decisionProperties.get(i).getId()));
            }
        } else {
            for (int i = 0; i < decisionProperties.size(); i++) {
                items.add(new clsObject(decisionProperties.get(i).getEName(), decisionProperties.get(i).getId()));
            }
        }

        return items;
    }

    /**
     * Must run before any setup method, because they all read actionType, correspondence and
     * pageStatus. If the repository has no correspondence for this UID and page, the failure is
     * only logged and the fields stay null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        actionType = (ActionType) intent.getSerializableExtra("ActionType");
        isHandSigned = intent.getBooleanExtra("isHandSigned", false);
        isHandSignedByImage = intent.getBooleanExtra("isHandSignedByImage", false);
        correspondenceUid = intent.getStringExtra("CorrespondenceUID");
        pageStatus = (MailboxType) intent.getSerializableExtra("PageStatus");
        checkSignType = intent.getBooleanExtra("checkSignType", false);

        correspondence = DataRepository.getCorrespondence(correspondenceUid, pageStatus);
        if (correspondence != null) {
            postFromId = correspondence.getFromPosID().getValue();
            checkDependenciesOnUi();
        } else {
            Log.d("Exception", "getIntentData: ActionActivity");
            LogSender.logEvent("ActionActivity", "getIntentData", " CorrespondenceUID ::", correspondenceUid, "Exception");
        }
    }

    private void extractOtpFromSms(String message) {
        // Takes the first run of six digits found anywhere in the message; "Your code is 482193"
        // gives "482193". With no match the dialog is left unchanged.
        Pattern pattern = Pattern.compile("(|^)\\d{6}");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            otpDialog.setOtpCode(matcher.group(0));
        }
    }

    /**
     * Callback from OtpDialog. When the dialog opens for Forward, the signed path is marked. On
     * "close", Approve, Finish, or Forward signed both by hand and by image exit the screen. Other
     * cases close the dialog, uncheck the switch and clear serverSideChecked. "resend" asks for a
     * new code, and any other text is shown as a warning.
     */
    private void onOtpDialogEvent(boolean opened, String eventData) {
        if (opened) {
            if (actionType.equals(ActionType.Forward)) {
                serverSideChecked = true;
            }
        } else {
            if (eventData.equals("close")) {
                if (actionType == ActionType.Approve || actionType == ActionType.Finish || (actionType == ActionType.Forward && isHandSigned && isHandSignedByImage)) {
                    exitAction();
                } else {
                    otpDialog.closeDialog();
                    serverSideSwitch.setChecked(false);
                    serverSideChecked = false;
                }
            } else if (eventData.equals("resend")) {
                resendOtp();
            } else {
                progressHelper.showWarning(activityContext, eventData);
            }
        }
    }

    /**
     * Online, the folder list comes from the server, and its result or error lands in
     * onFoldersLoaded or onFoldersError. Offline, the cached file is used instead.
     */
    private void refreshFolders() {
        if (AppUtils.isConnected()) {
            progressHelper.showProgress(this);
            handleFetchDummy(
                    CorrespondenceLoader.loadFolders()
                            .subscribe(this::onFoldersLoaded, e2 -> onFoldersError(e2))
            );
        } else {
            loadFolderSpinnerData();
        }
    }

    /**
     * Answer to the digital-signature pin check. Unlike the other pin handlers, success here needs
     * the value to equal "Success" exactly. The pin is saved under the same two rules as
     * elsewhere, then sent with startSend, and onApproveCompleted finishes. Lockout, other
     * messages and a missing message give the admin dialog, the server text and a field error
     * respectively.
     */
    private void handleApprovePinResponse(String pin, String note, clsResponse response) {
        if (response.getValue().equals("Success")) {
            if (AppSettings.isSavePinEnabled() && AppController.getStatusMessage().equals("")) {
                AppController.setStatusMessage(pin);
            }
            if (!AppSettings.getSignaturePassword().isEmpty()) {
                AppSettings.setSignaturePassword(pin);
            }
            PendingActionTrigger.startSend(this, fromPosition, correspondenceUid, pageStatus, pin,
                    decisionId, note, correspondence.getSignatureInfo(), this::onApproveCompleted);
        } else if (response.getMessage() != null) {
            if (response.getMessage().trim().equals("تجاوزت عدد محاولات كلمة المرور") || response.getMessage().trim().equals("Password exceeded The number of attempts")) {
                AppUtils.showCustomDialog(ActionActivity.this, getResources().getString(R.string.title_error),
                        getResources().getString(R.string.please_contact_the_system_admin),
                        getResources().getString(R.string.button_ok));
            } else {
                AppUtils.showCustomDialog(ActionActivity.this, getResources().getString(R.string.title_error),
                        response.getMessage(),
                        getResources().getString(R.string.button_ok));
            }
        } else {

            pinEditText.setError(getResources().getString(R.string.msg_error_enter_pin_code));

            pinEditText.setFocusable(true);
            pinEditText.requestFocus();
        }
    }

    private void setupServerSideSwitch() {
        // The listener is registered before the setChecked calls below, so each change of state
        // also runs onCheckedChanged.
        serverSideSwitch.setOnCheckedChangeListener(this);

        // Looks up a queued action matching this correspondence. Only a Pending one counts as an
        // unfinished signature.
        Action action = ActionManager.findAction(new Action(correspondence));
        boolean hasCompletedSigns = PendingActionTrigger.hasCompletedSigns(correspondence);
        Boolean isPendingSign = (action != null) && action.getStatus() == ActionState.Pending;
        // The switch is set up only when there is no sign file for this correspondence or no
        // pending action for it. With both present, the switch keeps its layout default and only
        // updateSignatureVisibility adjusts it.
        if (!new File(DataBaseManager.getInternalIsSignPath(correspondenceUid)).exists() || !isPendingSign) {
            // Approve always signs: the switch is hidden and on. Finish, Send_To and Resend never
            // sign here, so the switch is hidden and off.
            if (actionType == ActionType.Approve) {
                recipientsEnabled = true;
                serverSideLayout.setVisibility(View.GONE);
                serverSideSwitch.setChecked(true);
                serverSideChecked = true;
            } else if (actionType == ActionType.Finish || actionType == ActionType.Send_To || actionType == ActionType.Resend) {
                serverSideLayout.setVisibility(View.GONE);
                serverSideSwitch.setChecked(false);
                serverSideChecked = false;
            } else if (correspondence.isSigned() || isHandSigned) {
                // An already-signed or hand-signed correspondence hides the switch. For a signed
                // Forward the checked state is left untouched; every other case here turns signing
                // off.
                if (actionType.equals(ActionType.Forward) && correspondence.isSigned()) {
                    serverSideLayout.setVisibility(View.GONE);
                } else if (hasCompletedSigns) {
                    serverSideLayout.setVisibility(View.GONE);
                    serverSideSwitch.setChecked(false);
                    serverSideChecked = false;
                } else {
                    serverSideChecked = false;
                    serverSideLayout.setVisibility(View.GONE);
                    serverSideSwitch.setChecked(false);
                }
            } else {
                // Otherwise the user may choose. The switch starts on when automatic signature is
                // enabled and the switch view is visible; for example, an unsigned Forward with
                // auto signature ends visible, on, and with serverSideChecked true.
                serverSideLayout.setVisibility(View.VISIBLE);
                if (AppSettings.isAutoSignature() && serverSideSwitch.getVisibility() == View.VISIBLE) {
                    serverSideChecked = true;
                    serverSideSwitch.setChecked(true);
                } else {
                    serverSideChecked = false;
                    serverSideSwitch.setChecked(false);
                }
            }
        }
        updateSignatureVisibility();
    }

    /**
     * Runs after setupServerSideSwitch and overrides it. Signing by image wins and forces signing
     * on. Otherwise, hand-signed actions other than Approve force it off. Finish and Resend also
     * hide the sign type row.
     */
    private void updateSignatureVisibility() {
        if (isHandSignedByImage) {
            serverSideSwitch.setChecked(true);
            serverSideLayout.setVisibility(View.GONE);
            serverSideChecked = true;
        } else if (actionType != ActionType.Approve && isHandSigned) {
            serverSideSwitch.setChecked(false);
            serverSideLayout.setVisibility(View.GONE);
            serverSideChecked = false;
        } else if (actionType == ActionType.Finish || actionType == ActionType.Resend) {
            serverSideLayout.setVisibility(View.GONE);
            signTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Error handler for the digital-signature pin check. It uses the same mapping as showApiError
     * but leaves the progress dialog as it is.
     */
    private void handleApprovePinError(Throwable e) {
        ApiException p = (ApiException) e;
        String errorMessage;
        if (p.getErrorCode() == ApiErrorCode.CanceledSession) {
            PendingActionTrigger.refreshSession(activityContext);
        } else if (!p.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
            if (!p.getErrorCode().equals(ApiErrorCode.IpServerError)) {
                errorMessage = "Error : " + p.getMessage();
            } else {
                errorMessage = getResources().getString(R.string.serverIp_error);
            }

            Toast.makeText(this, errorMessage,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The title comes from the action type. The back arrow exits through onToolbarNavigate. The
     * procedure item is the submit button, handled in onClick.
     */
    private void setupToolbar() {
        setActionBarTitle(ActionType.getDisplayName(actionType));
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(this::onToolbarNavigate);

        procedureToolbarItem = findViewById(R.id.procedure_toolbar_item);
        procedureToolbarItem.setVisibility(View.VISIBLE);
        procedureToolbarItem.setOnClickListener(this);
    }

    private void setupActionViews() {
        // Send_To skips the from-position, decision and folder spinners, so fromPositionId,
        // fromPosition and folderItems stay unset for it.
        if (actionType != ActionType.Send_To) {
            setupFromPositionSpinner();
            setupDecisionSpinner();
            setupToFolderSpinner();
        }
        // All three pickers start hidden, and each branch shows only the one its action needs.
        // Forward also sets up copy-to, whose visibility setupCopyToView decides.
        forwardView.setVisibility(View.GONE);
        resendView.setVisibility(View.GONE);
        copyToView.setVisibility(View.GONE);

        if (actionType == ActionType.Forward) {
            noteLayout.setVisibility(View.GONE);
            forwardView.setVisibility(View.VISIBLE);
            signTypeLayout.setVisibility(View.GONE);
            recipientsEnabled = true;
            setupForwardView();
            setupCopyToView();
        } else if (actionType == ActionType.Resend) {
            noteLayout.setVisibility(View.GONE);
            resendView.setVisibility(View.VISIBLE);
            setupResendView();

            recipientsEnabled = true;
        } else if (actionType == ActionType.Send_To) {
            copyToView.setVisibility(View.VISIBLE);

            positionLayout.setVisibility(View.GONE);
            signTypeLayout.setVisibility(View.GONE);
            findViewById(R.id.to_folder_layout).setVisibility(View.GONE);
            serverSideLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            noteLayout.setVisibility(View.GONE);
            signatureOptionsLayout.setVisibility(View.GONE);
            decisionLayout.setVisibility(View.GONE);
            recipientsEnabled = false;
            setupCopyToView();
        }
        // Runs last so the signing state it sets, and its call to updateSignatureVisibility, win
        // over the visibility set above.
        setupServerSideSwitch();
    }

    /**
     * Callback for offline signature-password approvals: lowers the app badge count by one, then
     * completes like any other action.
     */
    private void exitToLogin() {
        AppBadge.applyCount(this, AppBadge.getCount() - 1);
        completeWithResult();
    }

    /**
     * A new receiver is made on each onStart and paired with the unregister in onStop. The
     * SmsRetriever send permission limits which senders can deliver the broadcast. A consent
     * intent is launched with request code 200, which onActivityResult matches; timeouts are
     * ignored.
     */
    private void registerSmsReceiver() {
        smsReceiver = new SmsRetrieverReceiver();
        smsReceiver.listener = new SmsRetrieverReceiver.SmsListener() {
            @Override
            public void onTimeout() {
            }

            @Override
            public void onConsentIntent(Intent intent) {
                ActionActivity.this.startActivityForResult(intent, 200);
            }
        };
        IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null);
    }

    /**
     * Callback for online signature-password approvals: lowers the badge by one, deletes the
     * correspondence files by UID, then completes.
     */
    private void onResendSigned() {
        AppBadge.applyCount(this, AppBadge.getCount() - 1);
        AppUtils.deleteCorrespondenceFiles(correspondence.getUID().getValue());
        completeWithResult();
    }

    /**
     * Presenter for the copy-to picker. Each item is keyed by UID, shows both names, is removable
     * according to AllowDelete, and is highlighted when it is a favorite or a suggestion.
     */
    private void setupCopyToView() {
        copyToView.setTitle(getString(R.string.title_copy_to));
        copyToView.setListener(new MultiSelectPresenter<clsCopyTo>() {

            @Override
            public ItemData<clsCopyTo> createItem(clsCopyTo to) {
                return new ItemData<>(to, to.getUID(), to.getEName(), to.getLName(),
                        to.getAllowDelete().booleanValue(), to.isFavorite() || to.isSuggestion());
            }

            @Override
            public boolean isSearchEnabled() {
                return true;
            }

            @Override
            public Single<ListState.LoadedList<clsCopyTo>> fetchPage(int page, int pageSize, String query, boolean fromCache) {
                // The cache file is keyed by correspondence UID in document mode and by activity
                // UID otherwise. Items are kept when either name contains the query, ignoring
                // case. Read or parse errors give an empty list, and cached results are one page
                // marked as the last.
                if (fromCache) {
                    return Single.just(DataBaseManager.readDecryptedFile(DataBaseManager.getCopyToListItemPath((AppSettings.isDocumentMode() ? correspondence.getUID() : correspondence.getActivityUID()).getValue())))
                            .map(jsonString -> (clsCopyToList) new Gson().fromJson(jsonString, clsCopyToList.class))
                            .flattenAsFlowable(clsCopyToList::getItemsListObject)
                            .filter(item -> item.getEName().toLowerCase().contains(query.toLowerCase())
                                    || item.getLName().toLowerCase().contains(query.toLowerCase()))
                            .toList()
                            .onErrorReturnItem(new ArrayList<>())
                            .map(filtered -> new ListState.LoadedList<>(filtered, true));
                } else {
                    // Server mode pages with the current fromPositionId. A page is the last once
                    // page >= numberOfPages, so page 3 of 3 stops further loading.
                    return TarasolRequests.getCopyToList(correspondence.getUID().getValue(),
                                    correspondence.getClassificationID().getValue(),
                                    correspondence.getMessageTypeID().getValue(),
                                    fromPositionId, query, pageSize, page)
                            .map(response -> new ListState.LoadedList<>(
                                    response.getItemsListObject(),
                                    page >= response.getNumberOfPages()
                            ));
                }
            }
        });

        // Recipients already on the correspondence are preselected. An entry without dependencies
        // may be removed; otherwise its AllowDelete dependency decides.
        if (correspondence.getCopyTo() != null && correspondence.getCopyTo().size() > 0) {
            List<clsCopyTo> copyToItems = Observable.fromIterable(correspondence.getCopyTo())
                    .map(source -> {
                        clsCopyTo item = new clsCopyTo();
                        item.setUID(source.getUid());
                        item.setEName(source.getEName());
                        item.setLName(source.getLName());
                        item.setAllowDelete(source.getDependencies() == null || source.getDependencies().getAllowDelete());
                        return item;
                    })
                    .toList()
                    .blockingGet();

            copyToView.setSelected(copyToItems);
        }

        // Only Send_To shows the picker unconditionally. For other actions it appears only through
        // the dependency check below.
        if (actionType != ActionType.Send_To) {
            copyToView.setVisibility(View.GONE);
        }
        // When this setting is "true" and dependencies exist, a visible, editable "CopyToID"
        // dependency shows the picker.
        if ("true".equals(AppSettings.getForwardCopyTo()) && correspondence.getDependencies() != null) {
            for (int i = 0; i < correspondence.getDependencies().length; i++) {
                if (correspondence.getDependencies()[i].getFieldName().equals("CopyToID")
                        && correspondence.getDependencies()[i].isEditable()
                        && correspondence.getDependencies()[i].isVisible()) {
                    copyToView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hidden unless checkDecisionDependency found a visible "DecisionID" dependency. decisionId
     * starts from the correspondence's own decision, and the matching spinner item is selected, or
     * the blank item 0 when no ID matches. The spinner's listener is this activity, so
     * onItemSelected then sets decisionId from whichever item it reports as selected.
     */
    private void setupDecisionSpinner() {
        if (!hasDecisions) {
            decisionLayout.setVisibility(View.GONE);
            return;
        }

        decisionSpinner = findViewById(R.id.decisionSpinner);

        decisionProperties = DataRepository.getDecisionsList();
        decisionItems = buildDecisionItems();
        ArrayAdapter<clsObject> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, decisionItems);
        String decisionIdString = correspondence.getDecisionID() != null
                ? correspondence.getDecisionID().getValue() : null;

        try {
            decisionId = decisionIdString;
        } catch (Exception e) {
            Log.d("Exception", "setDecisions: " + e.getMessage());
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        decisionSpinner.setAdapter(adapter);
        decisionSpinner.setOnItemSelectedListener(this);

        if (decisionIdString != null) {
            int defaultIndex = 0;
            for (int i = 0; i < decisionItems.size(); i++) {
                if (decisionItems.get(i).ID.equals(decisionIdString)) {
                    defaultIndex = i;
                    break;
                }
            }
            decisionSpinner.setSelection(defaultIndex);
        }
    }

    /**
     * Answer to the signature-password check on the Approve path. Any value containing "true" is
     * success. Only the save-pin slot is updated, not the stored signature password. The action is
     * sent with the pin, and onResendSigned finishes. Lockout, "invalid password", other messages
     * and a missing message are handled as in handleSendToPinResponse.
     */
    private void handleResendPinResponse(String pin, String note, clsResponse response) {
        String title;
        String message;
        String buttonText;
        if (response.getValue().contains("true")) {
            if (AppSettings.isSavePinEnabled() && AppController.getStatusMessage().equals("")) {
                AppController.setStatusMessage(pin);
            }
            PendingActionTrigger.startSend(this, fromPosition, correspondenceUid, pageStatus, pin,
                    decisionId, note, correspondence.getSignatureInfo(), this::onResendSigned);
        } else {
            if (response.getMessage() != null) {
                if (!response.getMessage().trim().equals("تجاوزت عدد محاولات كلمة المرور") && !response.getMessage().trim().equals("Password exceeded The number of attempts")) {
                    if (response.getMessage().trim().toLowerCase().equals("invalid password")) {
                        pinEditText.setError(getString(R.string.msg_error_enter_pin_code));
                        pinEditText.requestFocus();
                        pinEditText.setFocusable(true);
                        return;
                    }
                    title = getString(R.string.title_error);
                    message = response.getMessage();
                    buttonText = getString(R.string.button_ok);
                    AppUtils.showCustomDialog(ActionActivity.this, title, message, buttonText);
                } else {
                    title = getResources().getString(R.string.title_error);
                    message = getResources().getString(R.string.please_contact_the_system_admin);
                    buttonText = getResources().getString(R.string.button_ok);
                    AppUtils.showCustomDialog(ActionActivity.this, title, message, buttonText);
                }
            } else {
                pinEditText.setError(getString(R.string.msg_error_enter_pin_code));
                pinEditText.requestFocus();
                pinEditText.setFocusable(true);
            }
        }
    }

    /**
     * Drops folders whose type is 1; types [0, 1, 2] keep the first and the last. A null list
     * leaves folderItems null, which makes the spinner retry on touch.
     */
    private void filterFolderItems(List<FolderItem2> items) {
        if (items == null) {
            folderItems = null;
            return;
        }
        folderItems = Observable.fromIterable(items)
                .filter(item -> item.getFolderType() != 1)
                .toList()
                .blockingGet();
    }

    /**
     * The presenter's selection flag is true only when multi-forward is enabled.
     */
    private void setupForwardView() {
        boolean offline = AppSettings.isMultiForward();
        forwardView.setTitle(getString(R.string.forward_to));
        forwardView.setListener(new ForwardSelectionListener(this, offline));
    }

    /**
     * Error handler for the Approve signature-password check, using the same mapping as
     * showApiError without touching the progress dialog.
     */
    private void handleSignPinError(Throwable e) {
        ApiException p = (ApiException) e;
        String errorMessage;
        if (p.getErrorCode() == ApiErrorCode.CanceledSession) {
            PendingActionTrigger.refreshSession(activityContext);
        } else if (!p.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
            if (!p.getErrorCode().equals(ApiErrorCode.IpServerError)) {
                errorMessage = "Error : " + p.getMessage();
            } else {
                errorMessage = getResources().getString(R.string.serverIp_error);
            }

            Toast.makeText(this, errorMessage,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the from-position spinner with Arabic or English names and preselects the
     * correspondence's own position. Any exception is logged, leaving the spinner as far as it
     * got.
     */
    private void setupFromPositionSpinner() {
        try {

            Spinner fromPositionSpinner = findViewById(R.id.from_position_spinner);
            List<clsFromPosition> positions = DataRepository.getFromPositionsList();

            int selectedIndex = 0;
            for (int i = 0; i < positions.size(); i++) {
                if (positions.get(i).getUID().equals(postFromId)) {
                    fromPositionId = positions.get(i).getUID();
                    selectedIndex = i;
                    break;
                }
            }
            // With no match, the first position is used. An empty list throws here and is caught
            // below.
            if (fromPositionId == null)
                fromPositionId = positions.get(0).getUID();

            boolean useArabic = AppSettings.isArabic();

            List<String> positionNames = Observable.fromIterable(positions)
                    .map(pos -> useArabic ? pos.getLPositionName() : pos.getEPositionName())
                    .toList()
                    .blockingGet();

            ArrayAdapter<String> adapter = new ArrayAdapter<>(activityContext, android.R.layout.simple_spinner_item, positionNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            fromPositionSpinner.setAdapter(adapter);

            int finalI = selectedIndex;
            // The preselection is posted to run after the current main-thread pass instead of
            // being applied right away.
            fromPositionSpinner.post(() -> fromPositionSpinner.setSelection(finalI));

            fromPositionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view1, int position, long id) {
                    try {
                        // Changing position clears the forward and resend chips, since the
                        // recipient lists are loaded per from-position.
                        fromPosition = positions.get(position);
                        fromPositionId = fromPosition.getUID();
                        forwardView.clearChips();
                        resendView.clearChips();
                    } catch (Exception e) {
                        Log.d("Exception", "onItemSelected: " + e.getMessage());
                        LogSender.logEvent("ActionActivity", "setFromPosition/onItemSelected", "Exception",
                                e.getMessage(), "Exception");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // With nothing selected, the from-position is looked up again from the
                    // repository for this correspondence.
                    fromPosition = DataRepository.getFromPosition(
                            correspondence.getUID().getValue(), pageStatus);
                }
            });
        } catch (Exception w) {
            Log.d("Exception", "setFromPosition: " + w.getMessage());
            LogSender.logEvent("ActionActivity", "setFromPosition", "Exception",
                    w.getMessage(), "Exception");
        }
    }

    private void setupResendView() {
        // The resend picker's items and paging come from ResendSelectionListener.
        resendView.setTitle(getString(R.string.resend_to));
        resendView.setListener(new ResendSelectionListener(this));
    }

    /**
     * Callback for offline digital-signature approvals: deletes the correspondence files, lowers
     * the badge by one and completes.
     */
    private void onSignCompleted() {
        AppUtils.deleteCorrespondenceFiles(correspondence.getUID().getValue());
        AppBadge.applyCount(this, AppBadge.getCount() - 1);
        completeWithResult();
    }

    /**
     * Positions are 0 blank, 1 signature and 2 stamp. SignState.isSigned holds "true" or "false" as
     * strings, and completeWithResult resets it.
     */
    @SuppressLint("WrongViewCast")
    private void setupSignTypeSpinner() {
        recipientsEnabled = true;
        signTypeSpinner = findViewById(R.id.sign_typeSpinner);
        signTypeNames = new String[]{"", getResources().getString(R.string.signature), getResources().getString(R.string.stamp)};

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, signTypeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        signTypeSpinner.setAdapter(adapter);
        signTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                // Stores the position in the static signType, which submitApprove reads.
                signType = selectedItemPosition;
                switch (selectedItemPosition) {
                    case 0:
                        passwordLayout.setVisibility(View.GONE);
                        signatureOptionsLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        SignState.isSigned = "true";
                        passwordLayout.setVisibility(View.GONE);
                        signatureOptionsLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        // Choosing signature runs onCheckedChanged with the current signing state,
                        // so the password, fingerprint or OTP prompt matching the settings
                        // appears. The signature options are then shown whatever that call
                        // decided.
                        onCheckedChanged(null, serverSideChecked);
                        signatureOptionsLayout.setVisibility(View.VISIBLE);
                        SignState.isSigned = "false";
                        break;
                    default:
                        Log.i("AAA", "default 0");
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> unused) {
                Log.i("AAA", "Nothing S0");
            }
        });
    }

    /**
     * The folder row appears only when folders are enabled and the action is Forward or Resend,
     * and it starts a load right away. Otherwise folderItems stays null, and submitForward sends
     * an empty folder id.
     */
    private void setupToFolderSpinner() {
        toFolderSpinner = findViewById(R.id.toFolderSpinner);

        if (AppSettings.isFoldersEnabled() && (actionType == ActionType.Forward || actionType == ActionType.Resend)) {
            findViewById(R.id.to_folder_layout).setVisibility(View.VISIBLE);
            TextView addToFolderLabel = findViewById(R.id.add_to_folder);
            addToFolderLabel.setText(AppUtils.getLabel("add_to_folder"));
            refreshFolders();
        } else {
            findViewById(R.id.to_folder_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Callback after the online digital-signature check: deletes the correspondence files, lowers
     * the badge and completes.
     */
    private void onApproveCompleted() {
        AppUtils.deleteCorrespondenceFiles(correspondence.getUID().getValue());
        AppBadge.applyCount(this, AppBadge.getCount() - 1);
        completeWithResult();
    }

    /**
     * A null sender lets the consent request accept an SMS from any sender. Success and failure
     * are only logged; the message itself arrives through the receiver's consent intent.
     */
    private void startSmsConsent() {
        SmsRetrieverClient client = SmsRetriever.getClient(activityContext);
        Task<Void> task = client.startSmsUserConsent(null);
        task.addOnSuccessListener(
                unused -> Log.d("OnSuccess", "startSmsUserConsent: "));
        task.addOnFailureListener(e -> Log.d("OnSuccess", "startSmsUserConsent: " + e.getMessage())
        );
    }

    /**
     * Answer to the Forward/Resend password check. The note argument carries the folder id from
     * submitForward and is passed where the other calls pass folderId. On a value containing
     * "true", the pin is saved as elsewhere. Resend then copies with the switch state, and Forward
     * sends with signing on and the pin. Failures are handled as in handleSendToPinResponse.
     */
    private void handleForwardPinResponse(String pin, List list, clsPropertyObj obj, String note, clsResponse response) {
        String title;
        String message;
        String buttonText;
        if (response.getValue().contains("true")) {
            if (AppSettings.isSavePinEnabled() && AppController.getStatusMessage().equals("")) {
                AppController.setStatusMessage(pin);
            }
            if (!AppSettings.getSignaturePassword().isEmpty()) {
                AppSettings.setSignaturePassword(pin);
            }
            if (actionType == ActionType.Resend) {
                PendingActionTrigger.startCopy(activityContext, copyToRequests, correspondenceUid, pageStatus,
                        fromPosition, list, obj.getValue(), note, this::completeWithResult, serverSideSwitch.isChecked());
            } else {
                PendingActionTrigger.startCopyToItems(activityContext, pin, copyToRequests, correspondenceUid,
                        pageStatus, fromPosition, list, true, obj.getValue(), note, correspondence.getSignatureInfo(),
                        this::completeWithResult);
            }
        } else if (response.getMessage() != null) {
            if (response.getMessage().trim().equals("تجاوزت عدد محاولات كلمة المرور") || response.getMessage().trim().equals("Password exceeded The number of attempts")) {
                progressHelper.dismissProgress();
                title = getResources().getString(R.string.title_error);
                message = getResources().getString(R.string.please_contact_the_system_admin);
                buttonText = getResources().getString(R.string.button_ok);
                AppUtils.showCustomDialog(ActionActivity.this, title, message, buttonText);
                return;
            }
            if (response.getMessage().trim().toLowerCase().equals("invalid password")) {
                pinEditText.setError(getString(R.string.msg_error_enter_pin_code));
                pinEditText.requestFocus();
                pinEditText.setFocusable(true);
                return;
            }
            title = getString(R.string.title_error);
            message = response.getMessage();
            buttonText = getString(R.string.button_ok);
            AppUtils.showCustomDialog(ActionActivity.this, title, message, buttonText);
        } else {
            progressHelper.dismissProgress();
            pinEditText.requestFocus();
            pinEditText.setFocusable(true);
            pinEditText.setError(getResources().getString(R.string.msg_error_enter_pin_code));
        }
    }

    /**
     * The fingerprint dialog acts only when dismissed: it fills the pin field with the stored
     * signature password. The other callbacks do nothing. Devices without fingerprint support get
     * a short toast instead.
     */
    public void showSignaturePasswordPrompt() {
        if (Fingerprint.isAvailable(this)) {
            FingerprintHelper helper = new FingerprintHelper(ActionActivity.this, this, false, new SignEventListener() {
                @Override
                public void onSuccess(String uidStr) {

                }

                @Override
                public void onWarning(String message) {

                }

                @Override
                public void onError(String message) {

                }

                @Override
                public void onDismiss() {
                    pinEditText.setText(AppSettings.getSignaturePassword());
                }
            });
            helper.show(activityContext.getResources().getString(R.string.ChangePasswordSignature));
        } else {
            Toast.makeText(this.activityContext, this.getResources().getString(R.string.device_not_support_fingerprint), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the OTP dialog, requests a code at once, and starts SMS consent so the code can be
     * filled in from the message. Dialog events come back through onOtpDialogEvent.
     */
    public void startOtpFlow() {
        otpDialog = new OtpDialog(activityContext, true, correspondence.getUID().getValue(), this::onOtpDialogEvent);
        otpDialog.show();
        resendOtp();
        startSmsConsent();
    }

    /**
     * Common exit. Pending Sign actions without a parent are dropped, so an abandoned signature
     * does not stay queued. A fresh random value is written to "pageGuide" in the correspondence
     * directory on every exit.
     */
    public void exitAction() {
        List<Action> allActions = ActionManager.getAllActions();
        for (int i = 0; i < allActions.size(); i++) {
            if (ActionType.Sign.equals(allActions.get(i).getType())) {
                if (allActions.get(i).getParent() == null && allActions.get(i).getStatus().equals(ActionState.Pending)) {
                    ActionManager.removeAction(allActions.get(i));
                }
            }
        }
        String guid = UUID.randomUUID().toString();
        DataBaseManager.saveFile(DataBaseManager.getCorrespondenceDirectory(correspondenceUid), "pageGuide", guid);

        finish();

    }

    public void submitForward() {
        signTypeLayout.setVisibility(View.GONE);
        progressHelper.showProgress(activityContext);
        // The typed sign comment is attached only when the switch is on; otherwise it is cleared.
        if (serverSideSwitch.isChecked()) {
            correspondence.setSignComment(commentEditText.getText().toString().trim());
        } else {
            correspondence.setSignComment(null);
        }
        List<clsDocumentObjectForwardList> forwardList = new ArrayList<>();
        if (actionType == ActionType.Forward) {

            // getSelected and getSelectedItemData are read at the same index, so entry i takes its
            // recipient from one list and its note from the other.
            if (!forwardView.getSelected().isEmpty()) {
                for (int i = 0; i < forwardView.getSelected().size(); i++) {
                    clsDocumentObjectForwardList forward = new clsDocumentObjectForwardList();
                    forward.setToPosID(((clsForward) forwardView.getSelected().get(i)).getUIDString());
                    forward.setForwardType(Integer.toString(((clsForward) forwardView.getSelected().get(i)).getForwardType()));
                    forward.setToUserName(((clsForward) forwardView.getSelected().get(i)).getUser());
                    forward.setNotes(((ItemData) forwardView.getSelectedItemData().get(i)).getNote());
                    if (fromPosition != null)
                        forward.setFromPosID(fromPosition.getUID());
                    forwardList.add(forward);
                }
            }
        } else if (actionType == ActionType.Resend) {
            if (!resendView.getSelected().isEmpty()) {

                for (int i = 0; i < resendView.getSelected().size(); i++) {
                    clsDocumentObjectForwardList forward = new clsDocumentObjectForwardList();
                    forward.setToPosID(((clsItemsListObject) resendView.getSelected().get(i)).getUID());
                    // Resend maps the address type to a forward type: 3 becomes "8", 2 becomes
                    // "1", 1 becomes "6", and any other type is sent as it is.
                    switch (((clsItemsListObject) resendView.getSelected().get(i)).getType()) {

                        case 3: {
                            forward.setForwardType(Integer.toString(8));
                            break;
                        }
                        case 2: {
                            forward.setForwardType(Integer.toString(1));
                            break;
                        }
                        case 1: {
                            forward.setForwardType(Integer.toString(6));
                            break;
                        }
                        default: {
                            forward.setForwardType(Integer.toString(((clsItemsListObject) resendView.getSelected().get(i)).getType()));
                            break;
                        }
                    }

                    forward.setNotes(((ItemData) resendView.getSelectedItemData().get(i)).getNote());
                    if (fromPosition != null)
                        forward.setFromPosID(fromPosition.getUID());
                    forwardList.add(forward);
                }
            }
        }


        // With no recipients, nothing is sent. A warning is shown, and the progress shown above
        // stays until its OK button runs dismissConfirmDialog.
        if (!forwardList.isEmpty()) {
            copyToRequests = new ArrayList<>();
            // With no copy-to picks, one entry with an empty UID is sent.
            if (copyToView.getSelected().size() != 0) {
                for (clsCopyTo copyTo : copyToView.getSelected()) {
                    clsCopyToItemRequest copyToItem = new clsCopyToItemRequest();
                    copyToItem.setUID(copyTo.getUID());
                    copyToRequests.add(copyToItem);

                }
            } else {
                clsCopyToItemRequest copyToItem = new clsCopyToItemRequest();
                copyToItem.setUID("");
                copyToRequests.add(copyToItem);
            }
            try {

                clsPropertyObj propertyObj = new clsPropertyObj();
                // If the decision spinner has no selected item, this throws and is caught, leaving
                // the decision value unset.
                try {
                    propertyObj.setValue(((clsObject) decisionSpinner.getSelectedItem()).ID);
                } catch (Exception w) {
                    w.printStackTrace();
                }

                String folderId = "";
                // Spinner position 0 means no folder. Position 2, for example, takes
                // folderItems.get(1).
                if (folderItems != null && toFolderSpinner.getSelectedItemPosition() != 0) {
                    folderId = folderItems.get(toFolderSpinner.getSelectedItemPosition() - 1).getFolderId();
                }

                String pin = pinEditText.getText().toString().trim();
                pinEditText.clearFocus();

                // Unless both the switch and serverSideChecked are on, the action is sent without
                // the pin check. It signs only if the switch is also visible. Otherwise a blank
                // pin with the password row visible is refused. Offline, the action is queued with
                // signing on and the pin unchecked. With a signature password and no OTP, the
                // server checks it first. In every other case it is sent with an empty pin.
                if (!(serverSideSwitch.isChecked() && serverSideChecked)) {
                    progressHelper.dismissProgress();
                    if (actionType != ActionType.Resend) {
                        PendingActionTrigger.startCopyToItems(
                                activityContext,
                                "",
                                copyToRequests,
                                correspondenceUid,
                                pageStatus,
                                fromPosition,
                                forwardList,
                                serverSideSwitch.isChecked() && serverSideSwitch.getVisibility() == View.VISIBLE,
                                propertyObj.getValue(),
                                folderId,
                                correspondence.getSignatureInfo(),
                                this::completeWithResult
                        );
                    } else {
                        PendingActionTrigger.startCopy(activityContext, copyToRequests,
                                correspondenceUid, pageStatus, fromPosition, forwardList,
                                propertyObj.getValue(), folderId, this::completeWithResult,
                                serverSideSwitch.isChecked());
                    }
                } else if (pin.trim().length() == 0 && passwordLayout.getVisibility() == View.VISIBLE
                        && passwordLayout.getVisibility() == View.VISIBLE) {
                    progressHelper.dismissProgress();
                    pinEditText.requestFocus();
                    pinEditText.setFocusable(true);
                    pinEditText.setError(getResources().getString(R.string.error_field_required));
                } else if (!AppUtils.isConnected()) {
                    if (actionType != ActionType.Resend) {
                        PendingActionTrigger.startCopyToItems(activityContext, pin, copyToRequests,
                                correspondenceUid, pageStatus, fromPosition, forwardList, true,
                                propertyObj.getValue(), folderId, correspondence.getSignatureInfo(), this::completeWithResult);
                    } else {
                        PendingActionTrigger.startCopy(activityContext, copyToRequests, correspondenceUid,
                                pageStatus, fromPosition, forwardList, propertyObj.getValue(), folderId,
                                this::completeWithResult, serverSideSwitch.isChecked());
                    }
                } else if (!AppUtils.getOtpSetting().equals("true") && AppUtils.getSignaturePasswordExist().equals("true") && passwordLayout.getVisibility() == View.VISIBLE) {
                    String pinCopy = pin;
                    String folderName = folderId;
                    handleFetchDummy(DocumentFolderApi.checkSignaturePassword(pin)
                            .subscribe(
                                    response -> handleForwardPinResponse(pinCopy, forwardList, propertyObj, folderName, response),
                                    this::showApiError
                            ));
                } else {
                    if (actionType != ActionType.Resend) {
                        PendingActionTrigger.startCopyToItems(activityContext, "",
                                copyToRequests, correspondenceUid, pageStatus, fromPosition, forwardList,
                                serverSideSwitch.isChecked() && serverSideSwitch.getVisibility() == View.VISIBLE,
                                propertyObj.getValue(), folderId, correspondence.getSignatureInfo(), this::completeWithResult);
                    } else {
                        PendingActionTrigger.startCopy(activityContext, copyToRequests, correspondenceUid,
                                pageStatus, fromPosition, forwardList, propertyObj.getValue(), folderId,
                                this::completeWithResult, serverSideSwitch.isChecked());
                    }
                }
            } catch (Exception w) {
                LogSender.logEvent("ActionActivity", "callForwarder", "Exception:", w.getMessage(), "Exception");
                Log.d("Exception ", "onClick: " + w.getMessage());
            }
            // Dismissed right after dispatch for every non-empty list, even while the password
            // check is still running.
            progressHelper.dismissProgress();
        } else {
            AttentionDialog dialog = new AttentionDialog(ActionActivity.this);
            dialog.showDialog(getResources().getString(R.string.title_warning), getResources().getString(R.string.msg_forward), getResources().getString(R.string.button_ok), null);
            dialog.submitButton.setOnClickListener(view -> dismissConfirmDialog(dialog, view));


        }
    }

    /**
     * Send_To counterpart of submitForward: the copy-to picks become property objects (one empty
     * UID when nothing is picked), with the same pin and connection checks.
     * startSignWithProperties does the work. The progress dialog is dismissed before and after
     * dispatch.
     */
    public void submitSendTo() {
        progressHelper.showProgress(activityContext);
        correspondence.setSignComment(null);
        ArrayList<clsPropertyObj> copyToList = new ArrayList<>();
        if (copyToView.getSelected().size() != 0) {
            for (clsCopyTo copyTo : copyToView.getSelected()) {
                clsPropertyObj copyToItem = new clsPropertyObj();
                copyToItem.setUid(copyTo.getUID());
                copyToList.add(copyToItem);
            }
        } else {
            clsPropertyObj copyToItem = new clsPropertyObj();
            copyToItem.setUid("");
            copyToList.add(copyToItem);
        }

        try {
            progressHelper.dismissProgress();
            String pin = pinEditText.getText().toString().trim();
            pinEditText.clearFocus();
            if (!(serverSideSwitch.isChecked() && serverSideChecked)) {
                PendingActionTrigger.startSignWithProperties(activityContext, correspondenceUid, pageStatus,
                        copyToList, serverSideSwitch.isChecked() && serverSideSwitch.getVisibility() == View.VISIBLE,
                        this::completeWithResult);
            } else if (pin.trim().length() == 0
                    && passwordLayout.getVisibility() == View.VISIBLE
                    && passwordLayout.getVisibility() == View.VISIBLE) {
                progressHelper.dismissProgress();
                pinEditText.requestFocus();
                pinEditText.setFocusable(true);
                pinEditText.setError(getResources().getString(R.string.error_field_required));
            } else if (!AppUtils.isConnected()) {
                PendingActionTrigger.startSignWithProperties(activityContext, correspondenceUid, pageStatus,
                        copyToList, true, this::completeWithResult);
            } else if (!AppUtils.getOtpSetting().equals("true") && AppUtils.getSignaturePasswordExist().equals("true") && passwordLayout.getVisibility() == View.VISIBLE) {
                String pinCopy = pin;
                handleFetchDummy(DocumentFolderApi.checkSignaturePassword(pin)
                        .subscribe(
                                response -> handleSendToPinResponse(pinCopy, copyToList, response),
                                this::showSendToPinError
                        ));
            } else {
                PendingActionTrigger.startSignWithProperties(activityContext, correspondenceUid, pageStatus,
                        copyToList, serverSideSwitch.isChecked() && serverSideSwitch.getVisibility() == View.VISIBLE,
                        this::completeWithResult);
            }
        } catch (Exception w) {
            LogSender.logEvent("ActionActivity", "callForwarder", "Exception:", w.getMessage(), "Exception");
            Log.d("Exception ", "onClick: " + w.getMessage());
        }
        progressHelper.dismissProgress();

    }

    /**
     * The note is read once. Finish gets the HTML entry, Approve the raw text, and the other
     * actions don't use it.
     */
    public void submitSign() {
        final String content = ((EditText) findViewById(R.id.note_editText)).getText().toString();
        String htmlNote = buildNoteHtml(content);

        if (actionType == ActionType.Finish) {
            submitFinish(htmlNote);
        } else if (actionType == ActionType.Forward || actionType == ActionType.Resend) {
            submitForward();
        } else if (actionType == ActionType.Approve) {
            submitApprove(content);
        } else if (actionType == ActionType.Send_To) {
            submitSendTo();
        }
    }

    /**
     * When confirmation is enabled, a dialog titled for the action is built. For Approve with a
     * digital signature or signature password, a blank visible pin is flagged first and the dialog
     * is not shown. The dialog buttons are wired even when it stays hidden. With confirmation off,
     * the action is submitted directly.
     */
    void confirmThenSubmit() {
        if (AppSettings.confirmBeforeActions()) {
            Dialog dialog = new Dialog(activityContext);
            dialog.setContentView(R.layout.complex_dialog_raoute);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView titleText = dialog.findViewById(R.id.Title);
            if (actionType == ActionType.Finish) {
                titleText.setText(activityContext.getResources().getString(R.string.confirm_finish));

            } else if (actionType == ActionType.Forward) {
                titleText.setText(activityContext.getResources().getString(R.string.confirm_forward));

            } else if (actionType == ActionType.Resend) {
                titleText.setText(activityContext.getResources().getString(R.string.confirm_resend));

            } else if (actionType == ActionType.Approve) {
                titleText.setText(activityContext.getResources().getString(R.string.confirm_approve));

            } else if (actionType == ActionType.Send_To) {
                titleText.setText(activityContext.getResources().getString(R.string.confirm_send_to));

            }
            if (actionType == ActionType.Forward || actionType == ActionType.Resend) {
                dialog.show();
            } else if (actionType == ActionType.Approve) {
                if (AppUtils.getDigitalSignatureSetting().equals("true") || AppUtils.getSignaturePasswordExist().equals("true")) {
                    String pin = pinEditText.getText().toString();
                    pinEditText.clearFocus();
                    if (pin.equals("") && passwordLayout.getVisibility() == View.VISIBLE && pinEditText.getVisibility() == View.VISIBLE) {
                        pinEditText.setError(getResources().getString(R.string.error_field_required));
                        pinEditText.requestFocus();
                        pinEditText.setFocusable(true);
                    } else {
                        dialog.show();
                    }
                } else {
                    dialog.show();
                }
            } else if (actionType == ActionType.Finish || actionType == ActionType.Send_To) {
                dialog.show();
            }

            dialog.findViewById(R.id.ApproveBtn).setOnClickListener(v -> confirmApprove(dialog, v));
            dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        } else {
            submitSign();
        }

    }

    /**
     * Shows a "resending" toast, then requests a code for this correspondence. Results come back
     * on the main thread because onOtpSent and showResendError update the UI.
     */
    @SuppressLint("LongLogTag")
    public void resendOtp() {
        Toast.makeText(this.activityContext, this.activityContext.getResources().getString(R.string.resending_message), Toast.LENGTH_SHORT).show();
        handleFetchDummy(GeneralApi.sendOneTimePassword(correspondence.getUID().getValue())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(jsonResponse -> onOtpSent(jsonResponse), e2 -> showResendError(e2)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 200 is the SMS consent request started by the receiver's consent intent. The
        // six-digit code is taken from the approved message.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            String msg = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
            extractOtpFromSms(msg);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back leaves through exitAction, which sets no result.
        exitAction();
    }

    /**
     * Also called directly with a null button by the sign type spinner. Settings decide in order:
     * digital signature (Approve only), then OTP, then signature password. For example, checking
     * the switch on Forward with OTP on and a connection opens the OTP dialog. serverSideChecked
     * is recorded last, after the prompts have started.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Signature options start visible only when signing is on, the action isn't signed by
        // image and the signature photo setting is on. The branches below may hide them again.
        signatureOptionsLayout.setVisibility(isChecked && !isHandSignedByImage && AppSettings.isSignaturePhoto()
                ? View.VISIBLE
                : View.GONE);

        if (isChecked && AppUtils.getDigitalSignatureSetting().equals("true") && actionType == ActionType.Approve) {
            recipientsEnabled = true;
            passwordLayout.setVisibility(View.VISIBLE);
            signatureTitle.setText(activityContext.getResources().getString(R.string.dsPIN));
            signatureOptionsLayout.setVisibility(View.GONE);
            // A stored signature password offers fingerprint entry, which fills the field when
            // dismissed.
            if (!AppSettings.getSignaturePassword().isEmpty()) {
                showSignaturePasswordPrompt();
            }
        } else if (isChecked && AppUtils.getOtpSetting().equals("true")) {
            passwordLayout.setVisibility(View.GONE);
            signatureOptionsLayout.setVisibility(View.GONE);
            if (AppUtils.isConnected()) {
                startOtpFlow();
            } else {
                progressHelper.showErrorWithCallback(activityContext, getResources().getString(R.string.server_connection_error),
                        this::restoreSwitchOnCancel);
            }
        } else if (isChecked && AppUtils.getSignaturePasswordExist().equals("true")) {
            passwordLayout.setVisibility(View.VISIBLE);
            if (!AppSettings.getSignaturePassword().isEmpty()) {
                showSignaturePasswordPrompt();
            }
        } else {

            passwordLayout.setVisibility(View.GONE);
            signatureOptionsLayout.setVisibility(View.GONE);
        }

        // A pin saved earlier is prefilled whenever the password row ends up visible and save-pin
        // is on.
        if (passwordLayout.getVisibility() == View.VISIBLE && AppSettings.isSavePinEnabled() && !AppController.getStatusMessage().equals("")) {
            pinEditText.setText(AppController.getStatusMessage());
        }
        serverSideChecked = isChecked;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.procedure_toolbar_item) {
            try {
                // Debounce: the listener is removed and put back on the UI thread after 1000 ms,
                // so a second tap within a second does nothing.
                procedureToolbarItem.setOnClickListener(null);
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> procedureToolbarItem.setOnClickListener(ActionActivity.this));
                        timer.cancel();
                    }
                }, 1000);
                confirmThenSubmit();
            } catch (Exception r) {
                Log.d("Exception", "onClick: " + r.getMessage());
            }
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default uncaught-exception handler for the whole process, not just this
        // screen.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingCrashHandler(ActionActivity.this));
        setContentView(R.layout.activity_action);
        progressHelper = new DialogHelper();
        passwordLayout = findViewById(R.id.signature_passwprd_field_layout);
        signTypeLayout = findViewById(R.id.sign_type_layout);
        positionLayout = findViewById(R.id.position_layout);
        signatureTitle = findViewById(R.id.signature_title);
        signatureOptionsLayout = findViewById(R.id.sc_layout);
        pinEditText = findViewById(R.id.ds_pin_editText);
        decisionLayout = findViewById(R.id.decision_layout);
        commentEditText = findViewById(R.id.edit_text_signature_comment);
        serverSideSwitch = findViewById(R.id.server_side_switch);
        serverSideLayout = findViewById(R.id.server_side_layout);
        forwardView = findViewById(R.id.forward_multi_selection);
        resendView = findViewById(R.id.resend_multi_selection);
        copyToView = findViewById(R.id.copy_to_multi_selection);
        decisionSpinner = findViewById(R.id.decisionSpinner);
        signTypeSpinner = findViewById(R.id.sign_typeSpinner);
        noteLayout = findViewById(R.id.note_layout);
        activityContext = ActionActivity.this;

        // Extras must be read before any setup, since the setup methods read actionType,
        // correspondence and hasDecisions.
        readIntentExtras();
        // With checkSignType the user picks signature or stamp. Otherwise signature (1) is
        // assumed.
        if (checkSignType) {
            setupSignTypeSpinner();
            signTypeLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            signatureOptionsLayout.setVisibility(View.GONE);

        } else {
            signTypeLayout.setVisibility(View.GONE);
            signType = 1;
        }


        // The switch has no listener or state set yet, so this reflects its layout default.
        // setupServerSideSwitch revisits it below.
        if (!serverSideSwitch.isChecked()) {
            passwordLayout.setVisibility(View.GONE);
        } else {
            if (serverSideSwitch.isChecked()) {
                signatureOptionsLayout.setVisibility(View.VISIBLE);
            }
        }
        // A setup failure is logged and leaves the screen only partly built instead of crashing.
        try {
            setupToolbar();
            setupActionViews();

        } catch (Exception w) {
            LogSender.logEvent("ActionActivity", "onCreate", "Exception", w.getMessage(), "Exception");
            w.printStackTrace();
        }
    }

    /**
     * Decision spinner listener: position maps straight into decisionItems, so item 0 gives an
     * empty decisionId.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            decisionId = decisionItems.get(position).ID;
        } catch (Exception e) {
            Log.d("Exception", "setDecisions: " + e.getMessage());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start and unregistered in onStop, so the receiver listens only while
        // the screen is visible.
        registerSmsReceiver();

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogSender.logEvent("OutboxActivity", "onRestart", "", "", "Information");
        unregisterReceiver(smsReceiver);
    }
}
