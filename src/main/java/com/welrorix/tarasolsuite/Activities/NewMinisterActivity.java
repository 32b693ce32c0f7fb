/*
 * Builds and sends a reply to a correspondence by routing it to external, internal and copy-to
 * targets, each with a decision and an optional note. onCreate wires the views, checks the stored
 * default reply form, reads the intent extras, then setFromPosition picks the sending position,
 * which calls openMinisterScreen to fetch two org-chart lists one after the other.
 * onMinisterDataLoaded fills the decision and target spinners and starts the server-side
 * correspondence init. Add moves the current spinner choices into selectedTargets, which the
 * recycler shows. Send builds the correspondence, wraps the notes as HTML, may ask for a
 * digital-signature PIN, and passes the result as JSON to MinisterActionService before finishing
 * with RESULT_OK.
 */
package com.welrorix.tarasolsuite.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.ApiConnection.ErrorHandler;
import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDesicion;
import com.welrorix.tarasolsuite.Model.clsFromPosition;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsObject;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.Model.clsResponse;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.tooltip.Tooltip;
import com.welrorix.tarasolsuite.Utils.CustomSearchableSpinner;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.adapters.MinisterDecisionAdapter;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataRepository;
import com.welrorix.tarasolsuite.dialogs.AttentionDialog;
import com.welrorix.tarasolsuite.dialogs.PinDialog;
import com.welrorix.tarasolsuite.enums.ListType;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.requests.DocumentFolderApi;
import com.welrorix.tarasolsuite.requests.TarasolRequests;
import com.welrorix.tarasolsuite.service.MinisterActionService;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class NewMinisterActivity extends MasterActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Correspondence UID, first from the intent extra "uid", later replaced in
     * onMinisterDataLoaded by the UID of the correspondence passed to openMinisterScreen.
     */
    private String uid;
    private String activityUid;
    /**
     * Mailbox the correspondence was opened from; it is used with uid to look the correspondence
     * up in DataRepository and is sent to the service by name.
     */
    private MailboxType pageStatus;
    private String docTypeId;
    private String fromPositionId;
    /**
     * Source correspondence read from DataRepository in readIntentExtras; its notes feed
     * buildNoteHtml, and sendToService replaces it with the outgoing object.
     */
    private clsCorrespondence correspondence;

    /**
     * Set by checkResponseAndLoad; when false, onCreate skips reading extras, filling the header
     * and choosing the from-position.
     */
    private boolean dataLoaded;
    /**
     * Random UUID made on each initializeCorrespondence call and passed to MinisterActionService
     * as "pageGUID".
     */
    private String pageGuid;

    /**
     * Decision choices shared by all three decision spinners; index 0 is a blank entry that stands
     * for no decision.
     */
    private List<clsObject> decisions;
    /**
     * Raw "addressto" org-chart list, split by loadTargets into externalPositions and
     * internalPositions.
     */
    private ArrayList<clsPropertyObj> addressToList;

    private clsCorrespondence loadedCorrespondence;

    private List<clsPropertyObj> correspondenceTargets;

    MinisterDecisionAdapter decisionAdapter;
    Spinner externalDecisionSpinner;
    Spinner internalDecisionSpinner;
    Spinner copyToDecisionSpinner;
    SearchableSpinner externalTargetSpinner;
    SearchableSpinner internalTargetSpinner;
    SearchableSpinner copyToTargetSpinner;
    EditText externalNote;
    EditText internalNote;
    EditText copyToNote;
    ImageView needReplyImage;
    /**
     * Mirrors the Boolean tag on needReplyImage; buildCorrespondence writes it into NeedReply as
     * the string "true" or "false".
     */
    boolean needReply;
    TextView titleValue;
    TextView numOfCorrespondenceValue;
    /**
     * UID of the position the source correspondence was addressed from; setFromPosition lists it
     * first in the from-position spinner.
     */
    String currentFromPosition;

    /**
     * Each positions list lines up with its names list shifted by one, because each names list
     * starts with a blank entry. Spinner position n is therefore positions index n - 1.
     */
    private ArrayList<clsPropertyObj> externalPositions = new ArrayList<>();
    private ArrayList<clsPropertyObj> internalPositions = new ArrayList<>();
    private ArrayList<clsPropertyObj> copyToPositions = new ArrayList<>();

    /**
     * Display names bound to the target spinners; loadTargets rebuilds these lists on every call.
     */
    ArrayList<String> externalTargetNames = new ArrayList<>();
    ArrayList<String> internalTargetNames = new ArrayList<>();
    ArrayList<String> copyToTargetNames = new ArrayList<>();

    /**
     * Targets chosen so far, shared by reference with decisionAdapter and later set as the
     * correspondence's AddressTo list.
     */
    ArrayList<clsPropertyObj> selectedTargets = new ArrayList<>();

    Spinner procedureFromPositionSpinner;
    TextView procedureFromPositionText;
    /**
     * UID of the sending position; it becomes FromPosID and the service's "CurrentPosition" extra.
     */
    String selectedFromPosition;
    Context activityContext;
    DialogHelper loadingDialog;

    /**
     * Gates the screen on the stored default reply form. Any parsed value other than the empty
     * string marks the data as loaded. A null parse or an empty value shows a warning whose OK
     * button dismisses it and finishes the activity.
     */
    private void checkResponseAndLoad() {
        String defaultReplyForm = DataRepository.getDefaultReplyForm();
        Gson gson = new Gson();
        clsResponse replyResponse = gson.fromJson(defaultReplyForm, clsResponse.class);

        if (replyResponse != null && !replyResponse.getValue().equals("")) {
            dataLoaded = true;
        } else {
            dataLoaded = false;
            AttentionDialog warningDialog = new AttentionDialog(this);
            warningDialog.showDialog(getResources().getString(R.string.title_warning),
                    getResources().getString(R.string.default_warning_msg),
                    getResources().getString(R.string.button_ok),
                    null);
            warningDialog.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    warningDialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Starts from the repository's init correspondence and overwrites the reply fields. The
     * subject is the localized reply prefix joined to the existing subject's L text, whatever the
     * language setting. FromPosID takes selectedFromPosition, and DocTypeID takes the intent's
     * document type. NeedReply takes the toggle as text, and the body is cleared.
     */
    private clsCorrespondence buildCorrespondence() {
        clsCorrespondence correspondence = DataRepository.getInitCorrespondence();
        clsPropertyObj subject = new clsPropertyObj();
        subject.setValue(getResources().getString(R.string.reply) + correspondence.getSubject().getLText());

        clsPropertyObj postFromId = new clsPropertyObj();
        postFromId.setValue(selectedFromPosition);

        clsPropertyObj postToType = new clsPropertyObj();
        postToType.setValue(correspondence.getPostToType().getValue());

        clsPropertyObj id = new clsPropertyObj();
        id.setValue(needReply + "");

        clsPropertyObj docTypeID = new clsPropertyObj();
        docTypeID.setValue(docTypeId);

        correspondence.setBody(null);
        correspondence.setNeedReply(id);
        correspondence.setPostToType(postToType);
        correspondence.setFromPosID(postFromId);
        correspondence.setDocTypeID(docTypeID);
        correspondence.setSubject(subject);
        return correspondence;
    }

    /**
     * Stores the outgoing object, serializes it and starts MinisterActionService, then closes the
     * screen with RESULT_OK. The activity does not wait for the service to finish.
     */
    private void sendToService(clsCorrespondence correspondenceObj) {
        this.correspondence = correspondenceObj;
        // serializeNulls keeps null fields such as DueDate and Body in the JSON as explicit nulls
        // instead of dropping them.
        Gson gson = new GsonBuilder().serializeNulls().create();

        correspondenceObj.setDueDate(null);

        String correspondenceObjJson = gson.toJson(correspondenceObj);
        Intent actionIntent = new Intent(this, MinisterActionService.class);
        actionIntent.putExtra("correspondenceObjJson", correspondenceObjJson);
        // The activity UID is only sent outside document mode; in document mode only "UID"
        // identifies the item.
        if (!AppSettings.isDocumentMode())
            actionIntent.putExtra("activityUID", activityUid);

        actionIntent.putExtra("CurrentPosition", selectedFromPosition);
        actionIntent.putExtra("pageStatusName", pageStatus.getName());
        actionIntent.putExtra("pageGUID", pageGuid);
        actionIntent.putExtra("UID", uid);
        startService(actionIntent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Binds the shared decisions list to a decision spinner; decisions must already be loaded, or
     * the adapter gets a null list.
     */
    private void populateSpinner(Spinner spinner) {
        ArrayAdapter<clsObject> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, decisions);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Appends a new note entry to the source correspondence's existing notes HTML. The entry is
     * the bold user name, a dash and a timestamp, then the note in a div, then a line break.
     * Because the format is "hh ... a" with Locale.ENGLISH, the time is 12-hour with an English
     * AM/PM marker. For example, existing notes "N", user "u" and note "ok" give "N<b>u</b> -
     * dd/MM/yyyy hh:mm:ss PM<br><div>ok</div><br>".
     */
    private String buildNoteHtml(String noteString) {
        String orginalNote = correspondence.getNotes().getValue();
        clsLogin currentUser = SessionManager.getLogin();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.ENGLISH);
        String noteWriter = "<b>" + currentUser.getUserName() + "</b> - " + sdf.format(new Date());

        String finalNoteHtml = orginalNote +
                noteWriter +

                "<br><div>" +
                noteString +
                "</div>" +

                "<br>";
        return finalNoteHtml;
    }

    /**
     * Builds the decision choices from the cached Decision list. A blank ("", "") entry comes
     * first, so spinner position 0 carries an empty ID and name. Each later entry uses the L name
     * in Arabic mode and the E name otherwise, with the item's ID.
     */
    private List<clsObject> loadDecisions() {
        String listName = ListType.getListName(ListType.Decision);
        List<clsPropertyObj> list = DataRepository.getPropertyObjList(listName);
        List<clsObject> decision = new ArrayList<>();

        decision.add(new clsObject("", ""));
        if (AppSettings.isArabic()) {
            for (int i = 0; i < list.size(); i++) {
                decision.add(new clsObject(list.get(i).getLName(), list.get(i).getId()));
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                decision.add(new clsObject(list.get(i).getEName(), list.get(i).getId()));
            }
        }
        return decision;
    }

    /**
     * Splits addressToList into external and internal targets and binds all three target spinners.
     * Each names list gets a leading "" so that spinner position 0 means nothing chosen. The
     * copy-to names come from copyToPositions, which onMinisterDataLoaded sets first. Any
     * exception is logged and swallowed, which leaves the earlier adapters in place.
     */
    private void loadTargets(SearchableSpinner externalSpinner, SearchableSpinner internalSpinner, SearchableSpinner copyToSpinner) {
        try {
            externalTargetNames = new ArrayList<>();
            internalTargetNames = new ArrayList<>();
            copyToTargetNames = new ArrayList<>();

            externalTargetNames.add("");
            internalTargetNames.add("");
            copyToTargetNames.add("");

            externalPositions.clear();
            internalPositions.clear();

            // Type "3" marks an external target; the rest are internal
            for (clsPropertyObj prop : addressToList) {
                // With the preferred-targets setting on, only preferred external targets are
                // offered; internal targets are never filtered.
                if (prop.getType().trim().equals("3")) {
                    if (AppSettings.isShowPreferredTargets()) {
                        if (prop.isPreferred()) {
                            externalPositions.add(prop);
                        }
                    } else {
                        externalPositions.add(prop);
                    }
                } else {
                    internalPositions.add(prop);
                }
            }

            if (AppSettings.isArabic()) {
                // The Observable chain runs over an in-memory list, so blockingGet returns at once
                // on the calling thread.
                externalTargetNames.addAll(Observable.fromIterable(externalPositions).map(clsPropertyObj::getLName).toList().blockingGet());
                internalTargetNames.addAll(Observable.fromIterable(internalPositions).map(clsPropertyObj::getLName).toList().blockingGet());
                copyToTargetNames.addAll(Observable.fromIterable(copyToPositions).map(clsPropertyObj::getLName).toList().blockingGet());
            } else {
                externalTargetNames.addAll(Observable.fromIterable(externalPositions).map(clsPropertyObj::getEName).toList().blockingGet());
                internalTargetNames.addAll(Observable.fromIterable(internalPositions).map(clsPropertyObj::getEName).toList().blockingGet());
                copyToTargetNames.addAll(Observable.fromIterable(copyToPositions).map(clsPropertyObj::getEName).toList().blockingGet());
            }

            externalSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, externalTargetNames));
            internalSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, internalTargetNames));
            copyToSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, copyToTargetNames));
        } catch (Exception e) {
            LogSender.logEvent("MinisterActivity", "getTargets: ", " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "getTargets: " + e.getMessage());
        }

    }

    /**
     * Asks the server to init a reply correspondence for this UID and document type under a new
     * page GUID. The progress dialog shown here is dismissed by whichever callback runs.
     */
    private void initializeCorrespondence() {
        try {
            loadingDialog.showProgress(activityContext);
            pageGuid = UUID.randomUUID().toString();
            // Hand-built JSON body in the form {'DocTypeID':{'value':'<docTypeId>'}}, quoted with
            // single quotes.
            String docTypeObjJson = "{'DocTypeID':{ 'value' : \'" + docTypeId + "\' } }";
            addDisposable(
                    ApiRequests.initCorrespondence(pageGuid, true, true, uid, docTypeObjJson)
                            .subscribe(this::onCorrespondenceLoaded, this::onCorrespondenceError));
        } catch (Exception e) {
            Log.d("Exception", "initializeCorrespondence: " + e.getMessage());
            LogSender.logEvent("NewMinisterActivity", "initializeCorrespondence/errorCode", "Exception", e.getMessage(), "Exception");
        }
    }

    /**
     * Ignores its argument and reads the init correspondence back from DataRepository, keeping its
     * AddressTo list.
     */
    private void onCorrespondenceLoaded(clsCorrespondence clsCorrespondence) {
        loadingDialog.dismissProgress();
        loadedCorrespondence = DataRepository.getInitCorrespondence();
        correspondenceTargets = loadedCorrespondence.getAddressTo();
    }

    /**
     * Expects an ApiException. A cancelled session shows the error dialog with a login option and
     * keeps the screen open. Any other error finishes the activity, with a toast first unless it
     * is a connection error; an IP-server error gets the dedicated message.
     */
    private void onCorrespondenceError(Throwable e) {
        ApiException error = (ApiException) e;
        ApiErrorCode errorCode = error.getErrorCode();
        loadingDialog.dismissProgress();
        if (errorCode == ApiErrorCode.CanceledSession) {
            AppUtils.showErrorDialogWithLogin(activityContext, null, error.getMessage());
        } else {
            if (!error.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
                Toast.makeText(this, error.getErrorCode().equals(ApiErrorCode.IpServerError) ? getResources().getString(R.string.serverIp_error) : "Error : " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }

    /**
     * Adds the pending selections and refreshes the list shown under the form.
     */
    private void onAddClicked(View v) {
        collectSelections(true);
    }

    /**
     * When no target has been added yet, the current spinner choices are collected without
     * refreshing the adapter, so a single target can be sent without pressing Add. For example,
     * with an internal target picked and the list empty, the target is added and the send goes
     * ahead. When the list already has entries, choices still sitting in the spinners are not
     * included.
     */
    private void onSendClicked(View v) {
        AppUtils.hideKeyboard(this);
        if (selectedTargets.size() < 1) {
            collectSelections(false);
            if (selectedTargets.size() < 1) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.select_one_target_at_least), Toast.LENGTH_LONG).show();
                return;
            }
        }
        sendCorrespondence();
    }

    /**
     * Its first parameter is the correspondence passed from openMinisterScreen, and only its UID
     * and activity UID are read. Decisions must load before the spinners are populated.
     * addressToList and copyToPositions must be set before loadTargets, which reads them. The
     * lists are read under the same names that openMinisterScreen requested.
     */
    private void onMinisterDataLoaded(clsCorrespondence uid, MailboxType statusId, String typeId, com.google.gson.JsonElement result) {
        this.uid = uid.getUID().getValue();
        pageStatus = statusId;
        if (!AppSettings.isDocumentMode())
            activityUid = uid.getActivityUID().getValue();
        docTypeId = typeId;

        // Rebuilding the decisions here and refilling the spinners resets all three decision rows
        // each time the from-position changes.
        decisions = loadDecisions();
        addressToList = DataRepository.getPropertyObjList("addressto");
        copyToPositions = DataRepository.getPropertyObjList("internalPositionsGet");
        populateSpinner(externalDecisionSpinner);
        populateSpinner(internalDecisionSpinner);
        populateSpinner(copyToDecisionSpinner);

        initializeCorrespondence();
        loadTargets(externalTargetSpinner, internalTargetSpinner, copyToTargetSpinner);
    }

    /**
     * Moves each row's chosen target, if any, into selectedTargets along with its decision and
     * note, then resets that row to blank. The stored target is the shared clsPropertyObj from the
     * positions list, not a copy. Its EName is overwritten with the shown label, which is the L
     * name in Arabic mode. A row whose decision is left blank records an empty decision ID and
     * name. Picking the same target again adds the same object again. callAdapter is true only for
     * Add.
     */
    private void collectSelections(boolean callAdapter) {
        try {
            if (externalTargetSpinner.getSelectedItemPosition() != 0) {
                // Minus one skips the blank first entry; spinner position 2 picks
                // externalPositions index 1.
                clsPropertyObj externalTarget = externalPositions.get(externalTargetSpinner.getSelectedItemPosition() - 1);
                externalTarget.setEName(externalTargetSpinner.getSelectedItem() + "");
                clsDesicion desicion = new clsDesicion();
                desicion.setID(((clsObject) externalDecisionSpinner.getSelectedItem()).ID);
                desicion.setEName(((clsObject) externalDecisionSpinner.getSelectedItem()).name);
                externalTarget.setDecision(desicion);
                externalTarget.setSendToNote(externalNote.getText().toString());
                selectedTargets.add(externalTarget);

                externalDecisionSpinner.setSelection(0);
                externalTargetSpinner.setSelection(0);
                externalNote.setText("");
            }

            if (internalTargetSpinner.getSelectedItemPosition() != 0) {
                clsPropertyObj internalTarget = internalPositions.get(internalTargetSpinner.getSelectedItemPosition() - 1);
                internalTarget.setEName(internalTargetSpinner.getSelectedItem() + "");
                clsDesicion desicion = new clsDesicion();
                desicion.setID(((clsObject) internalDecisionSpinner.getSelectedItem()).ID);
                desicion.setEName(((clsObject) internalDecisionSpinner.getSelectedItem()).name);
                internalTarget.setDecision(desicion);
                internalTarget.setSendToNote(internalNote.getText().toString());
                selectedTargets.add(internalTarget);

                internalDecisionSpinner.setSelection(0);
                internalTargetSpinner.setSelection(0);
                internalNote.setText("");
            }

            if (copyToTargetSpinner.getSelectedItemPosition() != 0) {
                clsPropertyObj copyToTarget = copyToPositions.get(copyToTargetSpinner.getSelectedItemPosition() - 1);
                copyToTarget.setEName(copyToTargetSpinner.getSelectedItem() + "");
                clsDesicion desicion = new clsDesicion();
                desicion.setID(((clsObject) copyToDecisionSpinner.getSelectedItem()).ID);
                desicion.setEName(((clsObject) copyToDecisionSpinner.getSelectedItem()).name);
                copyToTarget.setDecision(desicion);
                copyToTarget.setSendToNote(copyToNote.getText().toString());
                selectedTargets.add(copyToTarget);

                copyToDecisionSpinner.setSelection(0);
                copyToTargetSpinner.setSelection(0);
                copyToNote.setText("");
            }

            if (callAdapter) {
                decisionAdapter.setProperties(selectedTargets);
            }
        } catch (Exception e) {
            LogSender.logEvent("MinisterActivity", "loadDataToArrayList: ", " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "loadDataToArrayList: " + e.getMessage());
        }
    }

    /**
     * Decides which position the reply is sent from, then loads the targets for it. When there is
     * more than one position, a spinner is shown with the correspondence's current position first.
     * Each selection sets selectedFromPosition and reloads targets for that position through
     * openMinisterScreen. With one position or none, the spinner is hidden and the intent's
     * FromPositionID is used directly. Exceptions are logged and swallowed.
     */
    private void setFromPosition() {
        try {
            clsCorrespondence correspondence = DataRepository.getCorrespondence(uid, pageStatus);
            if (correspondence != null)
                currentFromPosition = correspondence.getFromPosition().getValue();

            List<clsFromPosition> fromPositionList = DataRepository.getFromPositionsList();
            if (fromPositionList.size() > 1) {
                procedureFromPositionSpinner.setVisibility(View.VISIBLE);
                procedureFromPositionText.setVisibility(View.VISIBLE);
                // The correspondence's current position goes first, the others follow
                List<clsFromPosition> fromPositions = new LinkedList<>();
                for (int i = 0; i < fromPositionList.size(); i++) {
                    if (fromPositionList.get(i).getUID().equals(currentFromPosition)) {
                        fromPositions.add(fromPositionList.get(i));
                        fromPositionList.remove(i);
                    }
                }
                for (int i = 0; i < fromPositionList.size(); i++) {
                    fromPositions.add(fromPositionList.get(i));
                }

                boolean arabic = AppSettings.isArabic();
                List<String> fromPositionNames = Observable.fromIterable(fromPositions)
                        .map((clsFromPosition fromPosition) -> arabic ? fromPosition.getLPositionName() : fromPosition.getEPositionName())
                        .toList().blockingGet();

                ArrayAdapter<String> fromPositionsAdapter = new ArrayAdapter<>(activityContext, android.R.layout.simple_spinner_item, fromPositionNames);
                fromPositionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                procedureFromPositionSpinner.setAdapter(fromPositionsAdapter);
                procedureFromPositionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        selectedFromPosition = fromPositions.get(position).getUID();
                        // Each selection, including the first one the spinner reports after its
                        // adapter is set, starts a new pair of org-chart requests.
                        openMinisterScreen(activityContext, apiCallback, NewMinisterActivity.this.correspondence, pageStatus, selectedFromPosition, docTypeId);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        // With nothing selected, the first entry, which is the current position
                        // when it was found, is used.
                        selectedFromPosition = fromPositions.get(0).getUID();
                    }
                });
            } else {
                procedureFromPositionSpinner.setVisibility(View.GONE);
                procedureFromPositionText.setVisibility(View.GONE);
                selectedFromPosition = fromPositionId;
                openMinisterScreen(activityContext, apiCallback, this.correspondence, pageStatus, fromPositionId, docTypeId);
            }
        } catch (Exception e) {
            LogSender.logEvent("MinisterActivity", "setFromPosition: ", " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "setFromPosition: " + e.getMessage());
        }
    }

    /**
     * Reads the identifiers passed by the caller and looks the correspondence up by UID and
     * mailbox. In document mode, activityUid simply equals uid. getExtras() is dereferenced
     * directly, so the launching intent must carry extras.
     */
    void readIntentExtras() {
        uid = getIntent().getExtras().getString("uid");
        pageStatus = (MailboxType) getIntent().getSerializableExtra("pageStatus");

        if (!AppSettings.isDocumentMode())
            activityUid = getIntent().getExtras().getString("ActivityUID");
        else
            activityUid = uid;

        docTypeId = getIntent().getExtras().getString("docTypeID");
        fromPositionId = getIntent().getExtras().getString("FromPositionID");

        correspondence = DataRepository.getCorrespondence(uid, pageStatus);
    }

    /**
     * Passes the attach on only for fragments that are not yet added, and only while no
     * searchable-spinner dialog is open.
     */
    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        if (!fragment.isAdded() && !CustomSearchableSpinner.isSpinnerDialogOpen) {
            super.onAttachFragment(fragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (!fragment.isAdded() && !CustomSearchableSpinner.isSpinnerDialogOpen) {
            super.onAttachFragment(fragment);
        }
    }

    /**
     * Shows the full trimmed title or reference number in a tooltip below the tapped view; blank
     * text shows nothing.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.title_value:
                String text = titleValue.getText().toString().trim();
                if (text.length() <= 0)
                    return;
                new Tooltip.Builder(titleValue)
                        .setText(text)
                        .setCancelable(true)
                        .setGravity(Gravity.BOTTOM)
                        .setBackgroundColor(getResources().getColor(R.color.dark_blue_mostly_desaturated))
                        .setTextColor(Color.WHITE)
                        .setCornerRadius(10f)
                        .show();
                break;
            case R.id.num_of_correspondence_value:
                text = numOfCorrespondenceValue.getText().toString().trim();
                if (text.length() <= 0)
                    return;
                new Tooltip.Builder(numOfCorrespondenceValue).setText(text).setCancelable(true).setGravity(Gravity.BOTTOM).setBackgroundColor(getResources().getColor(R.color.dark_blue_mostly_desaturated)).setTextColor(Color.WHITE).setCornerRadius(10f).show();
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_minister);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        checkResponseAndLoadToolbar();
        activityContext = this;

        loadingDialog = new DialogHelper();
        loadingDialog.showProgress(activityContext);
        try {
            RecyclerView recyclerView = findViewById(R.id.decision_recyclerView);
            decisionAdapter = new MinisterDecisionAdapter(this, selectedTargets);
            recyclerView.setAdapter(decisionAdapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);
            // Failures while finding the spinners, notes and from-position views are ignored here,
            // so a missing view shows up later as a null field.
            try {
                externalTargetSpinner = (SearchableSpinner) findViewById(R.id.external_target_spinner);
                externalTargetSpinner.setTitle(getResources().getString(R.string.extrnal_target));
                externalTargetSpinner.setPositiveButton(getResources().getString(R.string.navigation_drawer_close));
                internalTargetSpinner = (SearchableSpinner) findViewById(R.id.internal_target_spinner);
                internalTargetSpinner.setTitle(getResources().getString(R.string.internal_target));
                internalTargetSpinner.setPositiveButton(getResources().getString(R.string.navigation_drawer_close));
                copyToTargetSpinner = (SearchableSpinner) findViewById(R.id.copy_to_target_spinner);
                copyToTargetSpinner.setTitle(getResources().getString(R.string.title_copy_to));
                copyToTargetSpinner.setPositiveButton(getResources().getString(R.string.navigation_drawer_close));
                externalDecisionSpinner = findViewById(R.id.external_decision_spinner);
                internalDecisionSpinner = findViewById(R.id.internal_decision_spinner);
                copyToDecisionSpinner = findViewById(R.id.copy_to_decision_spinner);
                procedureFromPositionSpinner = findViewById(R.id.procedure_from_position_spinner);
                externalNote = findViewById(R.id.external_note);
                internalNote = findViewById(R.id.internal_note);
                copyToNote = findViewById(R.id.copy_to_note);
                procedureFromPositionText = findViewById(R.id.procedure_from_position_text);

                externalNote.setOnTouchListener(this);
                internalNote.setOnTouchListener(this);
                copyToNote.setOnTouchListener(this);
            } catch (Exception e) {
            }

            needReplyImage = (ImageView) findViewById(R.id.need_reply_image);
            // This first image is replaced in both branches below; the tag and needReply are set
            // from the need-reply default.
            needReplyImage.setImageDrawable(AppUtils.resolveThemeDrawable(this, R.attr.ic_check_on));

            if (AppSettings.isNeedReplyDefault()) {
                needReplyImage.setImageDrawable(AppUtils.resolveThemeDrawable(this, R.attr.ic_check_on));
                needReplyImage.setTag(true);
                needReply = true;
            } else {
                try {
                    needReplyImage.setImageDrawable(AppUtils.resolveThemeDrawable(this, R.attr.ic_check_off));
                    needReplyImage.setTag(false);
                    needReply = false;
                } catch (Exception e) {
                    Toast.makeText(activityContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            LogSender.logEvent("MinisterActivity", "onCreate: ", " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "onCreate: " + e.getMessage());
        }
        // Flips the check image, its Boolean tag and needReply together, using the tag as the
        // current state.
        needReplyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (needReplyImage.getTag().equals(false)) {
                    needReplyImage.setImageDrawable(AppUtils.resolveThemeDrawable(NewMinisterActivity.this, R.attr.ic_check_on));
                    needReplyImage.setTag(true);
                    needReply = true;
                } else {
                    needReplyImage.setImageDrawable(AppUtils.resolveThemeDrawable(NewMinisterActivity.this, R.attr.ic_check_off));
                    needReplyImage.setTag(false);
                    needReply = false;
                }
            }
        });
        TextView add = (TextView) findViewById(R.id.add);
        add.setOnClickListener(this::onAddClicked);
        // Must run before readIntentExtras, because it decides through dataLoaded whether the rest
        // of the setup runs.
        checkResponseAndLoad();

        if (dataLoaded) {
            readIntentExtras();
            TextView commingFrom = (TextView) findViewById(R.id.comming_from_value);
            TextView commingFromLabel = (TextView) findViewById(R.id.comming_from_lbl);
            titleValue = (TextView) findViewById(R.id.title_value);
            titleValue.setOnClickListener(this);
            numOfCorrespondenceValue = (TextView) findViewById(R.id.num_of_correspondence_value);
            numOfCorrespondenceValue.setOnClickListener(this);
            // Runs only when data loaded, and needs the correspondence from readIntentExtras; its
            // reference number and subject fill the header.
            numOfCorrespondenceValue.setText(correspondence.getReferenceNo().getValue());

            if (AppSettings.isArabic()) {
                titleValue.setText(correspondence.getSubject().getLText());
                // Without a PostFromID, both the sender value and its label are hidden instead of
                // showing empty text.
                if (correspondence.getPostFromID() == null) {
                    commingFrom.setVisibility(View.GONE);
                    commingFromLabel.setVisibility(View.GONE);
                } else {
                    String fromLabel = correspondence.getPostFromID().getLText();
                    commingFrom.setText(fromLabel);
                }
            } else {
                titleValue.setText(correspondence.getSubject().getEText());
                if (correspondence.getPostFromID() == null) {
                    commingFrom.setVisibility(View.GONE);
                    commingFromLabel.setVisibility(View.GONE);
                } else {
                    String fromLabel = correspondence.getPostFromID().getEText();
                    commingFrom.setText(fromLabel);
                }
            }
        }
        loadingDialog.dismissProgress();

        if (dataLoaded)
            setFromPosition();

        TextView send = (TextView) findViewById(R.id.send);
        send.setOnClickListener(this::onSendClicked);
    }

    /**
     * While a finger is down on any of the three note fields, the parent is asked not to intercept
     * touches, so the field can scroll its own text inside a scrolling parent. The request is
     * released on ACTION_UP. The method returns false, so the EditText still handles the event
     * normally.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.external_note:
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // ACTION_MASK strips the pointer-index bits, so multi-touch actions are compared
                // by type only.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            case R.id.internal_note:
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            case R.id.copy_to_note:
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
        }
        return false;
    }

    /**
     * Fetches the "addressto" list for the document type, and after it the "internalPositionsGet"
     * list for the document type and the sending position. It then hands the second result to
     * onMinisterDataLoaded. concatMap starts the second request only after the first emits, so the
     * two loads never overlap. Errors other than ApiException are only logged. A cancelled session
     * triggers a session refresh, and other API errors toast unless they are connection errors.
     */
    public void openMinisterScreen(Context context, ErrorHandler exceptionHandler, clsCorrespondence correspondence, MailboxType statusId, String fromPositionId, String docTypePositionId) {
        try {
            boolean loadAll = false;

            addDisposable(

                    TarasolRequests.getOrgChartList("addressto", docTypePositionId, null, loadAll)
                            .concatMap(
                                    j2 -> TarasolRequests.getOrgChartList("internalPositionsGet", docTypePositionId, fromPositionId, true)
                            )
                            .subscribe(
                                    j2 -> onMinisterDataLoaded(correspondence, statusId, docTypePositionId, j2),
                                    e -> {
                                        if (!(e instanceof ApiException)) {
                                            Log.d("Exception", "openMinisterScreen: " + e.getMessage());
                                            return;
                                        }
                                        ApiException error = (ApiException) e;
                                        ApiErrorCode errorCode = error.getErrorCode();
                                        if (errorCode == ApiErrorCode.CanceledSession) {
                                            PendingActionTrigger.refreshSession(context);
                                        } else {
                                            if (!error.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
                                                Toast.makeText(context, error.getErrorCode().equals(ApiErrorCode.IpServerError) ? context.getResources().getString(R.string.serverIp_error) : "Error : " + error.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    })
            );
        } catch (Exception e) {
            LogSender.logEvent("MinisterActivity", "openMinisterScreen: ", " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "openMinisterScreen: " + e.getMessage());
        }
    }

    /**
     * Prepares and sends the reply. Each selected target with a non-blank note gets it wrapped by
     * buildNoteHtml; blank notes are sent as they are. The targets become the AddressTo list. When
     * no reply is needed and the correspondence has a digital signature, a PIN is required first;
     * otherwise the object goes straight to the service.
     */
    public void sendCorrespondence() {
        final clsCorrespondence correspondenceObj = buildCorrespondence();
        for (clsPropertyObj targetObj : selectedTargets) {
            if (!targetObj.getSendToNote().trim().isEmpty()) {
                if (!targetObj.getSendToNote().trim().isEmpty())
                    targetObj.setSendToNote(buildNoteHtml(targetObj.getSendToNote()));
            }
        }
        correspondenceObj.setAddressTo(selectedTargets);

        final DialogHelper viewHelper = new DialogHelper();
        // The signature branch needs NeedReply false and IsDSExist exactly "True"; any other value
        // skips the PIN step.
        if (!correspondenceObj.isNeedReply() && correspondenceObj.getIsDSExist().getValue().equals("True")) {
            // A PIN kept from an earlier signature is reused without asking again
            if (AppSettings.isSavePinEnabled() && !AppController.getStatusMessage().equals("")) {
                // The saved value from AppController goes into PINDS and an empty value into
                // ReasonDS, and the send happens with no dialog.
                clsPropertyObj pin = new clsPropertyObj();
                clsPropertyObj reason = new clsPropertyObj();

                pin.setValue("");
                reason.setValue(AppController.getStatusMessage());

                correspondenceObj.setPINDS(reason);
                correspondenceObj.setReasonDS(pin);
                sendToService(correspondenceObj);
            } else {
                final PinDialog pinDialog = new PinDialog(NewMinisterActivity.this);
                pinDialog.showDialog(
                        getResources().getString(R.string.dsData),
                        getResources().getString(R.string.dsMSG),
                        getResources().getString(R.string.button_ok),
                        getResources().getString(R.string.button_cancel)
                );
                // Validates the PIN locally before asking the server. An empty PIN gets a
                // required-field error, and fewer than 4 characters gets a too-short error, so
                // "123" is rejected and "1234" is checked. The keyboard is toggled after every
                // submit.
                pinDialog.submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewHelper.showProgress(NewMinisterActivity.this);
                        final EditText pinEditText = (EditText) pinDialog.findViewById(R.id.pinEditText);
                        final EditText reasonEditText = (EditText) pinDialog.findViewById(R.id.reasonEditText);
                        final String reason = reasonEditText.getText().toString();
                        final String pin = pinEditText.getText().toString();
                        if (pin.equals("")) {
                            pinEditText.setError(NewMinisterActivity.this.getResources().getString(R.string.error_field_required));
                            viewHelper.dismissProgress();
                        } else if (pin.length() < 4) {
                            pinEditText.setError(NewMinisterActivity.this.getResources().getString(R.string.error_short_input));
                            viewHelper.dismissProgress();
                        } else {
                            Single<clsResponse> checkDSCode = DocumentFolderApi.checkDigitalSignature(pin);
                            io.reactivex.rxjava3.disposables.Disposable subscriber = checkDSCode.subscribe((clsResponse response) -> {
                                        // The check passes when the response value contains
                                        // "success" in any letter case.
                                        if (response.getValue().toLowerCase().contains("success")) {
                                            clsPropertyObj pinProp = new clsPropertyObj();
                                            clsPropertyObj reasonProp = new clsPropertyObj();

                                            // The two holders' names are crossed, but the net
                                            // result is that PINDS carries the typed PIN and
                                            // ReasonDS the typed reason.
                                            pinProp.setValue(reason);
                                            reasonProp.setValue(pin);

                                            correspondenceObj.setPINDS(reasonProp);
                                            correspondenceObj.setReasonDS(pinProp);
                                            sendToService(correspondenceObj);
                                            pinDialog.dismiss();

                                            // When PIN saving is on and nothing is stored yet, the
                                            // PIN is kept in AppController for the next signature.
                                            if (AppSettings.isSavePinEnabled() && AppController.getStatusMessage().equals("")) {
                                                AppController.setStatusMessage(pin);
                                            }
                                        } else {
                                            if (response.getMessage() != null) {
                                                // Either of these two fixed lockout messages closes
                                                // the dialog and points the user to the system
                                                // admin. Any other non-null message leaves the
                                                // dialog open with no field error.
                                                if (response.getMessage().trim().equals("تجاوزت عدد محاولات كلمة المرور") || response.getMessage().trim().equals("Password exceeded The number of attempts")) {
                                                    pinDialog.dismiss();
                                                    AppUtils.showCustomDialog(NewMinisterActivity.this,
                                                            getResources().getString(R.string.title_error),
                                                            getResources().getString(R.string.please_contact_the_system_admin),
                                                            getResources().getString(R.string.button_ok));
                                                }
                                            } else {
                                                pinEditText.setError(getResources().getString(R.string.msg_error_enter_pin_code));
                                            }

                                        }
                                        viewHelper.dismissProgress();
                                    }, (Throwable e) -> {
                                        // Expects an ApiException. A cancelled session refreshes
                                        // the session, and every other error toasts, with
                                        // dedicated texts for network and IP-server errors.
                                        ApiException error = (ApiException) e;
                                        ApiErrorCode errorCode = error.getErrorCode();
                                        viewHelper.dismissProgress();
                                        if (errorCode == ApiErrorCode.CanceledSession) {
                                            PendingActionTrigger.refreshSession(activityContext);
                                        } else {
                                            Toast.makeText(NewMinisterActivity.this, error.getErrorCode().equals(ApiErrorCode.ConnectionError) ? getResources().getString(R.string.msg_please_check_network) : error.getErrorCode().equals(ApiErrorCode.IpServerError) ? getResources().getString(R.string.serverIp_error) : "Error : " + error.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                            );
                            addDisposable(subscriber);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                });
                // Cancel closes the dialog without sending, so the screen and its selected targets
                // stay as they are.
                pinDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewHelper.dismissProgress();
                        pinDialog.dismiss();
                    }
                });
            }
        } else {
            sendToService(correspondenceObj);
        }
    }

    /**
     * Only sets the toolbar title; it does no response check.
     */
    void checkResponseAndLoadToolbar() {
        setupToolbar(this.getString(R.string.menu_item_procedure));
    }
}
