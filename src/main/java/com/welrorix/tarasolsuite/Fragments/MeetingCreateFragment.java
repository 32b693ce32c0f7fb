/*
 * Builds a form for creating a meeting or, when given a meeting uid, editing an existing one.
 * onCreate starts loadData, which runs the committee, room, meeting and settings requests one
 * after another. Their results fill the spinners, and through meetingLiveData, bindMeeting fills
 * the form once the view exists. Load errors travel through errorLiveData to showLoadState, which
 * swaps the form for a reload button. The host calls validate and then save; isChanged records
 * edits made through text watchers, spinners, selection views and pickers.
 */
package com.welrorix.tarasolsuite.Fragments;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.internal.LinkedTreeMap;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.ApiConnection.ErrorHandler;
import com.welrorix.tarasolsuite.ApiConnection.ResultCallback;
import com.welrorix.tarasolsuite.Model.clsDepartment;
import com.welrorix.tarasolsuite.Model.clsItemsListObject;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsMeeting;
import com.welrorix.tarasolsuite.Model.clsMeetingItem;
import com.welrorix.tarasolsuite.Model.clsMeetingItemList;
import com.welrorix.tarasolsuite.Model.clsUserMeeting;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.MultiSelectPresenter;
import com.welrorix.tarasolsuite.Tools.MultiSelectPresenterDefaults;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.mutiselection.MultiSelectionDepartmentView;
import com.welrorix.tarasolsuite.Utils.mutiselection.MultiSelectionPositionView;
import com.welrorix.tarasolsuite.Utils.mutiselection.MultiSelectionUserMeetingView;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.Utils.DateTimePickersKt;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.GeneralApi;
import com.welrorix.tarasolsuite.requests.MeetingApi;

import app.forms.listener.DropDownListener;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Hosts the meeting form and handles clicks on the reload button and on the date, time and
 * duration fields through one shared onClick.
 */
public class MeetingCreateFragment extends NetworkAwareFragment implements View.OnClickListener {

    /**
     * True only when newInstance received a non-null uid. It decides between getMeeting and
     * getDefaultMeeting, updateMeeting and insertMeeting, and whether the schedule fields are
     * locked.
     */
    private boolean isEditMode = false;
    private String meetingUid = null;
    /**
     * Reference number as loaded. save skips the server duplicate check when the typed value still
     * equals it.
     */
    private String originalReferenceNo = null;
    /**
     * Set by every user-facing edit path and reset by clearChanged when the load sequence
     * completes.
     */
    private boolean isChanged = false;
    /**
     * Gate for validate. Set when a meeting is bound, and set back to false if an edit-mode
     * schedule fails to parse.
     */
    private boolean isLoaded = false;

    /**
     * Static, so one value is shared by every instance of this fragment. bindMeeting writes it,
     * and setupTypeSpinner reapplies it in edit mode after it replaces the spinner adapter.
     */
    private static int selectedTypeIndex = 0;

    /**
     * Sunday to Saturday. Index i pairs with MeetingApi.WEEKDAY_NAMES.get(i) in bindMeeting, and
     * with the i-th boolean of the weekDays list in save.
     */
    private final List<Integer> dayChipIds = Arrays.asList(
            R.id.chip_sunday,
            R.id.chip_monday,
            R.id.chip_tuesday,
            R.id.chip_wednesday,
            R.id.chip_thursday,
            R.id.chip_friday,
            R.id.chip_saturday
    );
    /**
     * Carries the loaded or default meeting to bindMeeting. Because LiveData replays its latest
     * value to a new observer, a meeting loaded before onViewCreated is still bound.
     */
    private final MutableLiveData<clsMeeting> meetingLiveData =
            new MutableLiveData<>();
    /**
     * Null means loading; any other value is an error message that showLoadState shows in a toast.
     */
    private final MutableLiveData<String> errorLiveData =
            new MutableLiveData<>();
    //Views
    private ProgressBar progressBar;
    private Button reloadButton;
    private ScrollView contentScrollView;
    private EditText subjectEditText;
    private EditText referenceNoEditText;
    private MultiSelectionUserMeetingView ownerSelection;
    private MultiSelectionDepartmentView departmentSelection;
    private EditText bodyEditText;
    private MultiSelectionUserMeetingView participantsSelection;
    private MultiSelectionPositionView externalParticipantsSelection;
    private Spinner committeeSpinner;
    private View editLayout;
    private Spinner typeSpinner;
    private TextView typeLabel;
    private Spinner meetingRoomSpinner;
    private TextView startDateView;
    private TextView endDateLabel;
    private TextView endDateView;
    private TextView startTimeView;
    private TextView durationView;
    private ChipGroup daysChipGroup;
    /**
     * Parallel to the committee spinner's entries, with a blank item at index 0. Spinner positions
     * are used directly as indices into this list.
     */
    private List<clsMeetingItem> committeeItems;
    /**
     * Parallel to the room spinner's entries, with no blank item, so position 0 is the first real
     * room.
     */
    private List<clsMeetingItem> roomItems;
    //Data
    private List<String> typeOptions;
    /**
     * Holds only the load sequence, so a reload or onDestroy can dispose of it.
     */
    private Disposable subscription;
    private TextView errorView;
    private DialogHelper loadingHelper;

    /**
     * The uid travels through the arguments bundle so that onCreate can read it back. A null uid
     * opens the form in create mode.
     */
    public static MeetingCreateFragment newInstance(String meetingUid) {
        MeetingCreateFragment meetingCreateFragment = new MeetingCreateFragment();
        Bundle args = new Bundle();
        args.putString("meetingUid", meetingUid);
        meetingCreateFragment.setArguments(args);
        return meetingCreateFragment;
    }

    /**
     * A throwable with a null message reaches showLoadState as its string form, so it is never
     * treated as still loading.
     */
    private void onLoadError(Throwable throwable) {
        throwable.printStackTrace();
        errorLiveData.setValue(throwable.getMessage() != null ? throwable.getMessage() : String.valueOf(throwable));
    }

    /**
     * Reads committeeItems and roomItems, so populateCommittees and populateRooms must have run
     * before a meeting is bound. Setting isLoaded first lets validate pass in create mode even if
     * the schedule parsing below fails.
     */
    private void bindMeeting(clsMeeting meeting) {
        // Swaps the progress state for the form. showLoadState never shows the content view
        // itself, so this is the only place it becomes visible.
        progressBar.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.VISIBLE);

        isLoaded = true;
        // The loop has no break: the last committee whose uid matches wins. With no match, the
        // spinner keeps its current position.
        if (meeting.getCommitteeID() != null) {
            for (int i = 0; i < committeeItems.size(); i++) {
                if (meeting.getCommitteeID().equals(committeeItems.get(i).getUid())) {
                    committeeSpinner.setSelection(i);
                }
            }
        }

        // A department is shown only when the meeting carries one. validate demands a department
        // only while this view is visible, so a hidden department is never required.
        if (meeting.getDepartmentID() != null) {
            clsDepartment departmentValue = new clsDepartment();
            departmentValue.setUID(meeting.getDepartmentID());
            // Each localized name falls back to the plain department name when the localized one
            // is null.
            departmentValue.setEName(meeting.getDepartmentEName() != null ? meeting.getDepartmentEName() : meeting.getDepartmentName());
            departmentValue.setLName(meeting.getDepartmentLName() != null ? meeting.getDepartmentLName() : meeting.getDepartmentName());
            departmentSelection.setSelected(Collections.singletonList(departmentValue));
            departmentSelection.setVisibility(View.VISIBLE);
        } else {
            departmentSelection.setVisibility(View.GONE);
        }
        originalReferenceNo = meeting.getRefNO();
        // The loaded number becomes the hint. In edit mode it also becomes the text below, and
        // with no reference number both the label and the field are hidden.
        referenceNoEditText.setHint(originalReferenceNo);
        TextView referenceNoTextView = getView().findViewById(R.id.referenceNoTextView);
        if (originalReferenceNo == null) {
            referenceNoTextView.setVisibility(View.GONE);
            referenceNoEditText.setVisibility(View.GONE);
        } else {
            referenceNoTextView.setVisibility(View.VISIBLE);
            referenceNoEditText.setVisibility(View.VISIBLE);
        }

        try {
            // The schedule lives in the meeting's definition XML. It is converted to JSON and read
            // from its schedulexml element, and a missing key makes getString throw into the catch
            // below.
            JSONObject xmlJSONObj = new XmlToJson.Builder(meeting.getDefinitionXml()).build().toJson();
            xmlJSONObj = xmlJSONObj.getJSONObject("schedulexml");

            // An empty room id leaves the room spinner unchanged. Otherwise the last room with a
            // matching uid is selected.
            if (!xmlJSONObj.getString("meetingroomid").isEmpty()) {
                for (int i = 0; i < roomItems.size(); i++) {
                    if (xmlJSONObj.getString("meetingroomid").equals(roomItems.get(i).getUid())) {
                        meetingRoomSpinner.setSelection(i);
                    }
                }
            }

            if (isEditMode) {
                referenceNoEditText.setText(originalReferenceNo);
                subjectEditText.setText(meeting.getSubject());
                bodyEditText.setText(meeting.getBody());
                startDateView.setText(meeting.getStartDate());
                endDateView.setText(meeting.getEndDate());
                startTimeView.setText(xmlJSONObj.getString("starttime"));
                durationView.setText(xmlJSONObj.getString("duration"));
                // The type is stored in selectedTypeIndex as well, because the settings request
                // may give the spinner a new adapter after this call; setupTypeSpinner then
                // restores this position.
                typeSpinner.setSelection(meeting.getType());
                selectedTypeIndex = meeting.getType();

                // The owner is rebuilt from the meeting's id and single name, which fills both the
                // English and localized full names.
                clsUserMeeting ownerValue = new clsUserMeeting();
                ownerValue.setUserName(meeting.getOwnerID());
                ownerValue.setEziFlowUserName(meeting.getOwnerID());
                ownerValue.setEziFlowUserFullName(meeting.getOwnerName());
                ownerValue.setEziFlowUserLFullName(meeting.getOwnerName());
                ownerSelection.setSelected(Collections.singletonList(ownerValue));

                participantsSelection.setSelected(meeting.getInviteesList());

                externalParticipantsSelection.setSelected(meeting.getExternalInviteesList());

                // Type 1 is the recurring position of the type spinner. Chips are first cleared,
                // then checked for every weekday flag that is true, then made unclickable so the
                // loaded schedule cannot be changed.
                if (meeting.getType() == 1) {
                   daysChipGroup.clearCheck();
                    for (int i = 0; i < MeetingApi.WEEKDAY_NAMES.size(); i++) {
                        if (xmlJSONObj.getBoolean(MeetingApi.WEEKDAY_NAMES.get(i))) {
                            daysChipGroup.check(dayChipIds.get(i));
                        }
                    }
                    for (int id : dayChipIds) {
                        Chip chip = getView().findViewById(id);
                        chip.setClickable(false);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // In edit mode a broken schedule undoes isLoaded and shows the reload state. In create
            // mode the error is only logged and the form stays usable.
            if (isEditMode) {
                isLoaded = false;
                errorLiveData.setValue(String.valueOf(e));
            }
        }
    }

    /**
     * Called with every errorLiveData value. loadData posts null first, so a reload shows the
     * spinner again before the requests run.
     */
    private void showLoadState(String loadState) {
        if (loadState == null) {
            progressBar.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), loadState, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports whether any field was edited since the last completed load.
     */
    public boolean isChanged() {
        return isChanged;
    }

    private void markChanged() {
        isChanged = true;
    }

    private void clearChanged() {
        isChanged = false;
    }

    /**
     * Adds a blank first entry with only an empty name, so spinner position 0 stands for no
     * committee. This mutates the list returned by getListItems.
     */
    private void populateCommittees(clsMeetingItemList committeeList) {
        committeeItems = committeeList.getListItems();

        clsMeetingItem emptyItem = new clsMeetingItem();
        emptyItem.setName("");
        committeeItems.add(0, emptyItem);

        // Maps the names synchronously. blockingGet returns right away because the source is an
        // in-memory list.
        List<String> firstNames = Observable.fromIterable(committeeItems)
                .map(clsMeetingItem::getName)
                .toList()
                .blockingGet();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(),
                R.layout.color_spinner_layout,
                firstNames);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        committeeSpinner.setAdapter(adapter);
    }

    /**
     * Unlike committees, rooms get no blank entry. An empty list leaves the spinner empty, and
     * validate then refuses with room_field_required.
     */
    private void populateRooms(clsMeetingItemList roomList) {
        roomItems = roomList.getListItems();

        List<String> firstNames = Observable.fromIterable(roomItems)
                .map(clsMeetingItem::getName)
                .toList()
                .blockingGet();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(),
                R.layout.color_spinner_layout,
                firstNames);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        meetingRoomSpinner.setAdapter(adapter);
    }

    /**
     * Looks for the first setting whose name, trimmed and lowercased, is "meetingtype". A value of
     * "0" offers both meeting types; any other value offers one-time only. With no such setting,
     * setupTypeSpinner is never called.
     */
    private void applyMeetingCreationSettings(List<LinkedTreeMap> settingsList) {
        for (int i = 0; i < settingsList.size(); i++) {
            if (settingsList.get(i).get("Name").toString().trim().toLowerCase().equals("meetingtype")) {
                if (settingsList.get(i).get("Value").toString().trim().toLowerCase().equals("0")) {
                    setupTypeSpinner(true);
                } else {
                    setupTypeSpinner(false);
                }
                break;
            }
        }
    }

    /**
     * Clearing the error first shows the progress bar through showLoadState when the observer is
     * active.
     */
    private void loadData() {
        errorLiveData.setValue(null);

        List<Single<?>> requestList = new ArrayList<>();

        // Single.concat subscribes to these one at a time in list order. Committees and rooms
        // therefore finish before the meeting is published, and bindMeeting can rely on
        // committeeItems and roomItems.
        requestList.add(
                MeetingApi.getCommitteeList()
                        .doOnSuccess(this::populateCommittees)
        );

        requestList.add(
                MeetingApi.getMeetingRooms()
                        .doOnSuccess(this::populateRooms)
        );
        if (isEditMode) {
            requestList.add(
                    MeetingApi.getMeeting(meetingUid)
                            .doOnSuccess((meetingLiveData::setValue))
            );
        } else {
            requestList.add(
                    MeetingApi.getDefaultMeeting()
                            .doOnSuccess((meetingLiveData::setValue))
            );
        }

        requestList.add(
                MeetingApi.getMeetingSettings()
                        .doOnSuccess(this::applyMeetingCreationSettings)
        );

        // A reload disposes of the previous sequence, so two loads never fill the form at once.
        if (subscription != null) {
            subscription.dispose();
        }

        // Each request applies its own result in doOnSuccess, so the per-item consumer does
        // nothing. The first failure ends the sequence through onLoadError, and completion clears
        // changes marked while the loaded data was applied.
        subscription = Single
                .concat(requestList)
                .subscribe((v) -> {
                }, this::onLoadError, this::clearChanged);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isEditMode depends only on whether the uid argument is non-null.
        if (getArguments() != null) {
            meetingUid = getArguments().getString("meetingUid");
            isEditMode = meetingUid != null;
        }
        loadingHelper = new DialogHelper();

        // Loading starts before any view exists. Results that touch views arrive later, and the
        // meeting waits in meetingLiveData until onViewCreated observes it.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_create, container, false);
    }

    /**
     * Save errors are expected to be ApiException; its error code and message are handed to the
     * caller's ErrorHandler after the progress dialog closes.
     */
    private void onSaveError(ErrorHandler errorHandler, Throwable  throwable) {
        loadingHelper.dismissProgress();
        throwable.printStackTrace();
        errorHandler.onError(((ApiException) throwable).getErrorCode(), throwable.getMessage());
    }

    /**
     * Assumes validate returned true. The owner list must be non-empty for get(0), and spinner
     * positions must index committeeItems and roomItems. A missing department is sent as an empty
     * string.
     */
    public void save(ResultCallback<String> onSaveSuccess, ErrorHandler errorHandler) {
        loadingHelper.showProgress(getContext());
        String refNo = referenceNoEditText.getText().toString().trim();
        String ownerID = ownerSelection.getSelected().get(0).getUserName();
        String departmentID = departmentSelection.getSelected().isEmpty() ? "" : departmentSelection.getSelected().get(0).getUID();
        String committeeID = committeeItems.get(committeeSpinner.getSelectedItemPosition()).getUid();
        String roomID = roomItems.get(meetingRoomSpinner.getSelectedItemPosition()).getUid();
        String startDate = startDateView.getText().toString();
        String endDate = endDateView.getText().toString();
        String startTime = startTimeView.getText().toString();
        String duration = durationView.getText().toString();
        // Seven booleans in dayChipIds order, Sunday first, read from the chips whether or not the
        // chip group is visible.
        List<Boolean> weekDays = new ArrayList<>();
        for (int i : dayChipIds) {
            Chip chip = getView().findViewById(i);
            weekDays.add(chip.isChecked());
        }

        // The server check runs only for a non-empty reference number that differs from the loaded
        // one. Otherwise the value counts as not duplicated.
        Single<Boolean> refValidate = Single.just(false);

        if (!refNo.isEmpty() && !Objects.equals(originalReferenceNo, refNo)) {
            refValidate = MeetingApi.checkMeetingRefNumber(refNo);
        }

        // A duplicate marks the field, scrolls to it and fails with a ServerError ApiException, so
        // the caller sees it through onSaveError. Otherwise the meeting is updated or inserted.
        refValidate.concatMap(isDuplicated -> {
            if(isDuplicated) {
                referenceNoEditText.setError(getString(R.string.duplicated_value));
                scrollIntoView(referenceNoEditText);
                return Single.error(new ApiException(ApiErrorCode.ServerError, getString(R.string.duplicated_value)));
            }

            // Both branches resolve to the meeting uid: the existing meetingUid after an update,
            // or the uid the server returns after an insert.
            return  (isEditMode ? MeetingApi.updateMeeting(
            meetingUid,
            refNo,
            ownerID,
            departmentID,
            committeeID,
            roomID,
            subjectEditText.getText().toString().trim(),
            bodyEditText.getText().toString().trim(),
            typeSpinner.getSelectedItemPosition(),
            participantsSelection.getSelected(),
            externalParticipantsSelection.getSelected(),
            startDate,
            endDate,
            startTime,
            duration,
            weekDays
    ).map((meeting) -> meetingUid) : MeetingApi.insertMeeting(
            refNo,
            ownerID,
            departmentID,
            committeeID,
            roomID,
            subjectEditText.getText().toString().trim(),
            bodyEditText.getText().toString().trim(),
            typeSpinner.getSelectedItemPosition(),
            participantsSelection.getSelected(),
            externalParticipantsSelection.getSelected(),
            startDate,
            endDate,
            startTime,
            duration,
            weekDays
    ).map(clsMeetingItem::getUid));})
        .subscribe(uid -> onSaveSuccess(onSaveSuccess, uid), error -> onSaveError(errorHandler, error));
    }

    /**
     * Closes the progress dialog opened by save before passing the uid on.
     */
    private void onSaveSuccess(ResultCallback<String> onSaveSuccessCallback
            , String value) {
        loadingHelper.dismissProgress();
        onSaveSuccessCallback.onResult(value);
    }

    // Sums the top offsets up to the scroll view; gives up after ten parent levels.
    private int computeTopOffset(View view) {
        // Example: a field at top 40 inside a layout at top 300, which sits directly in the scroll
        // view. The first pass adds 300, giving 340; the next parent is the scroll view, so 340 is
        // returned. The scroll view's own top is never added.
        int top = view.getTop();
        ViewParent parent = view.getParent();

        for (int i = 0; i < 10; i++) {
            View visit = (View) parent;
            if (visit.getId() == contentScrollView.getId()) {
                return top;
            }
            top += visit.getTop();
            parent = parent.getParent();
        }

        // When no scroll view is found among the parents, the target becomes 0, the top of the
        // form.
        return 0;
    }

    private void scrollToView(View view) {
        int top = computeTopOffset(view);

        contentScrollView.smoothScrollTo(0, top);
    }

    /**
     * Posting defers the offset measurement and scroll until the UI thread has finished its
     * current work, such as showing an error set just before.
     */
    private void scrollIntoView(View vi) {
        contentScrollView.post(() -> scrollToView(vi));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before setupViews and before the LiveData observers are added, because
        // both bindMeeting and showLoadState use these fields.
        progressBar = view.findViewById(R.id.progressBar);
        reloadButton = view.findViewById(R.id.reload_button);
        contentScrollView = view.findViewById(R.id.content);

        subjectEditText = view.findViewById(R.id.subjectEditText);
        referenceNoEditText = view.findViewById(R.id.referenceNoEditText);
        ownerSelection = view.findViewById(R.id.ownerMultiSelectionView);
        departmentSelection = view.findViewById(R.id.departmentMultiSelectionView);
        bodyEditText = view.findViewById(R.id.bodyEditText);
        participantsSelection = view.findViewById(R.id.participantsMultiSelectionView);
        externalParticipantsSelection = view.findViewById(R.id.externalParticipantsMultiSelectionView);
        committeeSpinner = view.findViewById(R.id.committeeNameSpinner);
        editLayout = view.findViewById(R.id.editLayout);
        typeSpinner = view.findViewById(R.id.typeSpinner);
        typeLabel = view.findViewById(R.id.tybeTextView);
        meetingRoomSpinner = view.findViewById(R.id.meetingRoomSpinner);
        startDateView = view.findViewById(R.id.startDateText);
        endDateLabel = view.findViewById(R.id.endDateTextView);
        endDateView = view.findViewById(R.id.endDateText);
        startTimeView = view.findViewById(R.id.startTimeText);
        durationView = view.findViewById(R.id.durationText);
        daysChipGroup = view.findViewById(R.id.daysChipGroup);
        errorView = view.findViewById(R.id.error);
        errorView.setVisibility(View.GONE);

        setupViews();

        // Registered last, so a value already held by either LiveData is replayed only after every
        // view field is set.
        errorLiveData.observe(getViewLifecycleOwner(), this::showLoadState);
        meetingLiveData.observe(getViewLifecycleOwner(), this::bindMeeting);
    }

    private void appendRequiredMark(TextView textView) {
        // The span covers only index 1, so the asterisk alone is red and the surrounding spaces
        // keep their color.
        SpannableString spannableString = new SpannableString( " * ");
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 1, 2, 0);
        textView.append(spannableString);
    }


    /**
     * Every text change marks the form changed, including setText from bindMeeting. The completed
     * load resets this afterwards.
     */
    private void watchTextChanges(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                markChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupTypeSpinner(boolean visible) {

        // Position 0 is one-time and position 1 is recurring. When hidden, only the one-time
        // option exists, so every meeting saved from this form is one-time.
        typeOptions = visible ? Arrays.asList(getString(R.string.one_time), getString(R.string.recurring)) :
                Collections.singletonList(getString(R.string.one_time));


        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(),
                R.layout.color_spinner_layout,
                typeOptions);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        typeSpinner.setAdapter(adapter);


        DropDownListener dropDownListener = new DropDownListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only selections made by the user count as a change
                if (userSelect) {
                    markChanged();
                }
                // Only the recurring position shows the end date and weekday chips. A one-time
                // meeting hides them, though save still sends their values.
                int visibility = (i == 1) ? View.VISIBLE : View.GONE;
                endDateLabel.setVisibility(visibility);
                endDateView.setVisibility(visibility);
                daysChipGroup.setVisibility(visibility);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
        typeSpinner.setOnTouchListener(dropDownListener);
        typeSpinner.setOnItemSelectedListener(dropDownListener);

        if (visible) {
            typeSpinner.setVisibility(View.VISIBLE);
            typeLabel.setVisibility(View.VISIBLE);
        } else {
            // The spinner becomes INVISIBLE, which keeps its layout space, while the label is
            // removed with GONE.
            typeSpinner.setVisibility(View.INVISIBLE);
            typeLabel.setVisibility(View.GONE);
        }
        // Reapplies the type bound from the meeting, since the new adapter above discards the
        // earlier selection.
        if (isEditMode) {
            typeSpinner.setSelection(selectedTypeIndex);
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void setupViews() {
        //listeners
        reloadButton.setOnClickListener(this);
        watchTextChanges(referenceNoEditText);
        watchTextChanges(subjectEditText);
        watchTextChanges(bodyEditText);

        // While the finger is down, the parent may not intercept, so the body field scrolls its
        // own text inside the ScrollView. Lifting the finger returns control, and returning false
        // lets the EditText handle the touch normally.
        bodyEditText.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        // Create-mode defaults: today for both dates, a start time from getHourTextPlusTwo, and
        // one hour duration. bindMeeting overwrites them in edit mode.
        String todayDate = DateTimePickersKt.getTodayDate();
        startDateView.setText(todayDate);
        endDateView.setText(todayDate);
        startTimeView.setText(DateTimePickersKt.getHourTextPlusTwo());
        durationView.setText("01:00");

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        durationView.setOnClickListener(this);

        // One listener serves both spinners. Programmatic selections from bindMeeting do not mark
        // the form changed.
        DropDownListener markChangedListener = new DropDownListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (userSelect) {
                    markChanged();
                }
            }
        };

        committeeSpinner.setOnTouchListener(markChangedListener);
        committeeSpinner.setOnItemSelectedListener(markChangedListener);
        meetingRoomSpinner.setOnTouchListener(markChangedListener);
        meetingRoomSpinner.setOnItemSelectedListener(markChangedListener);

        ownerSelection.setListener(new MultiSelectPresenter<clsUserMeeting>() {
            @Override
            public Single<ListState.PagedList<clsUserMeeting>> fetchExpanded(clsUserMeeting value, int page) {
                return MultiSelectPresenterDefaults.fetchExpanded(this, value, page);
            }

            @Override
            public Single<ListState.LoadedList<clsUserMeeting>> fetchPage(final int page, int ofPage, String text, boolean includeSuggestions) {
                // Paging reports the last page once the requested page number reaches the server's
                // page count.
                return GeneralApi.getUserList(page, text).map(jsonResult -> new ListState.LoadedList<>(jsonResult.getItemsListObject(), page >= jsonResult.getNumberOfPages()));
            }

            @Override
            public ItemData<clsUserMeeting> createItem(final clsUserMeeting value) {
                return new ItemData<>(
                        value,
                        value.getUserName(),
                        value.getEziFlowUserFullName(),
                        value.getEziFlowUserLFullName(), true, false);
            }

            @Override
            public boolean isSelectionEnabled() {
                return MultiSelectPresenterDefaults.isSelectionEnabled(this);
            }

            @Override
            public boolean isEmpty() {
                return MultiSelectPresenterDefaults.isEmpty(this);
            }

            @Override
            public boolean isLoadingMore() {
                return true;
            }

            @Override
            public void updateNote(clsUserMeeting value, String note) {
                MultiSelectPresenterDefaults.updateNote(this, value, note);
            }

            @Override
            public void onItemSelected(ItemData<clsUserMeeting> item, boolean isSelected, MultiSelectGenericFragment<clsUserMeeting> fragment) {
                MultiSelectPresenterDefaults.onItemSelected(this, item, isSelected, fragment);
            }

            @Override
            public void setItems(List<? extends clsUserMeeting> items) {
                // Any change to the owner list marks the form changed and clears the
                // required-field error that validate sets.
                markChanged();
                ownerSelection.getTextView().setError(null);
            }

        });

        // New meetings start with the logged-in user as owner, built from the session's user name
        // and full names.
        clsLogin loginData = SessionManager.getLogin();

        clsUserMeeting defaultSelected = new clsUserMeeting();
        defaultSelected.setUserName(loginData.getUserName());
        defaultSelected.setEziFlowUserName(loginData.getUserName());
        defaultSelected.setEziFlowUserFullName(loginData.getUserFullEName());
        defaultSelected.setEziFlowUserLFullName(loginData.getUserFullLName());
        ownerSelection.setSelected(Collections.singletonList(defaultSelected));

        ownerSelection.setTitle(getString(R.string.owner));
        if (AppSettings.isDocumentMode())
            departmentSelection.setListener(new MultiSelectPresenter<clsDepartment>() {
                @Override
                public Single<ListState.PagedList<clsDepartment>> fetchExpanded(clsDepartment value, int page) {
                    return MultiSelectPresenterDefaults.fetchExpanded(this, value, page);
                }

                @Override
                public Single<ListState.LoadedList<clsDepartment>> fetchPage(int page, int ofPage, String text, boolean includeSuggestions) {
                    // This source has no page count. Page 0 is reported as not last, and every
                    // later page as last.
                    return GeneralApi.getDepartments(page, text)
                            .map(list -> new ListState.LoadedList<>(list, page > 0));
                }

                @Override
                public ItemData<clsDepartment> createItem(final clsDepartment value) {
                    return new ItemData<>(
                            value,
                            value.getUID(),
                            value.getEName(),
                            value.getLName(), true, false);
                }

                @Override
                public boolean isSelectionEnabled() {
                    return MultiSelectPresenterDefaults.isSelectionEnabled(this);
                }

                @Override
                public boolean isEmpty() {
                    return MultiSelectPresenterDefaults.isEmpty(this);
                }

                @Override
                public boolean isLoadingMore() {
                    return true;
                }

                @Override
                public void updateNote(clsDepartment value, String note) {
                    MultiSelectPresenterDefaults.updateNote(this, value, note);
                }

                @Override
                public void onItemSelected(ItemData<clsDepartment> item, boolean isSelected, MultiSelectGenericFragment<clsDepartment> fragment) {
                    MultiSelectPresenterDefaults.onItemSelected(this, item, isSelected, fragment);
                }

                @Override
                public void setItems(List<? extends clsDepartment> items) {
                    markChanged();
                    departmentSelection.getTextView().setError(null);
                }

            });
        else
            departmentSelection.setListener(new MultiSelectPresenter<clsDepartment>() {
                @Override
                public Single<ListState.PagedList<clsDepartment>> fetchExpanded(clsDepartment value, int page) {
                    return MultiSelectPresenterDefaults.fetchExpanded(this, value, page);
                }

                @Override
                public Single<ListState.LoadedList<clsDepartment>> fetchPage(int page, int ofPage, String text, boolean includeSuggestions) {
                    return GeneralApi.getDepartmentList(page, text)
                            .map(jsonResult -> new ListState.LoadedList<>(jsonResult.getDepartmentList(), page >= jsonResult.getNumberOfPages()));
                }

                @Override
                public ItemData<clsDepartment> createItem(final clsDepartment value) {
                    return new ItemData<>(
                            value,
                            value.getUID(),
                            value.getEName(),
                            value.getLName(), true, false);
                }

                @Override
                public boolean isSelectionEnabled() {
                    return MultiSelectPresenterDefaults.isSelectionEnabled(this);
                }

                @Override
                public boolean isEmpty() {
                    return MultiSelectPresenterDefaults.isEmpty(this);
                }

                @Override
                public boolean isLoadingMore() {
                    return true;
                }

                @Override
                public void updateNote(clsDepartment value, String note) {
                    MultiSelectPresenterDefaults.updateNote(this, value, note);
                }

                @Override
                public void onItemSelected(ItemData<clsDepartment> item, boolean isSelected, MultiSelectGenericFragment<clsDepartment> fragment) {
                    MultiSelectPresenterDefaults.onItemSelected(this, item, isSelected, fragment);
                }

                @Override
                public void setItems(List<? extends clsDepartment> items) {
                    markChanged();
                    departmentSelection.getTextView().setError(null);
                }

            });

        departmentSelection.setTitle(getString(R.string.department));

        participantsSelection.setListener(new MultiSelectPresenter<clsUserMeeting>() {
            @Override
            public Single<ListState.PagedList<clsUserMeeting>> fetchExpanded(clsUserMeeting value, int page) {
                return MultiSelectPresenterDefaults.fetchExpanded(this, value, page);
            }

            @Override
            public Single<ListState.LoadedList<clsUserMeeting>> fetchPage(final int page, int ofPage, String text, boolean includeSuggestions) {
                return GeneralApi.getUserList(page, text).map(jsonResult -> new ListState.LoadedList<>(jsonResult.getItemsListObject(), page >= jsonResult.getNumberOfPages()));
            }

            @Override
            public ItemData<clsUserMeeting> createItem(final clsUserMeeting value) {
                // Invitees without a user name fall back to their EziFlow user name as the item
                // key.
                return new ItemData<>(
                        value,
                        value.getUserName() != null ? value.getUserName(): value.getEziFlowUserName(),
                        value.getEziFlowUserFullName(),
                        value.getEziFlowUserLFullName(), true, false);
            }

            @Override
            public boolean isSelectionEnabled() {
                return MultiSelectPresenterDefaults.isSelectionEnabled(this);
            }

            @Override
            public boolean isEmpty() {
                return MultiSelectPresenterDefaults.isEmpty(this);
            }

            @Override
            public boolean isLoadingMore() {
                return MultiSelectPresenterDefaults.isLoadingMore(this);
            }

            @Override
            public void updateNote(clsUserMeeting value, String note) {
                MultiSelectPresenterDefaults.updateNote(this, value, note);
            }

            @Override
            public void onItemSelected(ItemData<clsUserMeeting> item, boolean isSelected, MultiSelectGenericFragment<clsUserMeeting> fragment) {
                MultiSelectPresenterDefaults.onItemSelected(this, item, isSelected, fragment);
            }

            @Override
            public void setItems(List<? extends clsUserMeeting> items) {
                markChanged();
            }
        });

        participantsSelection.setTitle(getString(R.string.participants));

        externalParticipantsSelection.setListener(new MultiSelectPresenter<clsItemsListObject>() {
            @Override
            public Single<ListState.PagedList<clsItemsListObject>> fetchExpanded(clsItemsListObject value, int page) {
                return MultiSelectPresenterDefaults.fetchExpanded(this, value, page);
            }

            @Override
            public Single<ListState.LoadedList<clsItemsListObject>> fetchPage(int page, int ofPage, String text, boolean includeSuggestions) {
                return GeneralApi.getExternalTargets(page, text).map(result -> new ListState.LoadedList<>(result.getItemsListObject(), page >= result.getNumberOfPages()));
            }

            @Override
            public ItemData<clsItemsListObject> createItem(final clsItemsListObject value) {
                return new ItemData<>(
                        value,
                        value.getUID(),
                        value.getEName(),
                        value.getLName(),
                        true,
                        value.isFavorite() || value.isSuggestion());
            }

            @Override
            public boolean isSelectionEnabled() {
                return MultiSelectPresenterDefaults.isSelectionEnabled(this);
            }

            @Override
            public boolean isEmpty() {
                return MultiSelectPresenterDefaults.isEmpty(this);
            }

            @Override
            public boolean isLoadingMore() {
                return MultiSelectPresenterDefaults.isLoadingMore(this);
            }

            @Override
            public void updateNote(clsItemsListObject value, String note) {
                MultiSelectPresenterDefaults.updateNote(this, value, note);
            }

            @Override
            public void onItemSelected(ItemData<clsItemsListObject> item, boolean isSelected, MultiSelectGenericFragment<clsItemsListObject> fragment) {
                MultiSelectPresenterDefaults.onItemSelected(this, item, isSelected, fragment);
            }

            @Override
            public void setItems(List<? extends clsItemsListObject> items) {
                markChanged();
            }
        });

        externalParticipantsSelection.setTitle(getString(R.string.external_participants));
        // In edit mode the committee, type, room, dates, time, duration and days are locked and
        // their block is dimmed. Only the reference number, subject, body, owner, department and
        // participants stay editable.
        if (isEditMode) {
            editLayout.setAlpha(0.4f);
            committeeSpinner.setEnabled(false);
            typeSpinner.setEnabled(false);
            meetingRoomSpinner.setEnabled(false);
            startDateView.setEnabled(false);
            endDateLabel.setEnabled(false);
            endDateView.setEnabled(false);
            startTimeView.setEnabled(false);
            durationView.setEnabled(false);
            daysChipGroup.setEnabled(false);
        }

        // Marks the three fields that validate treats as required.
        appendRequiredMark(getView().findViewById(R.id.subjectTextView));
        appendRequiredMark(ownerSelection.getTextView());
        appendRequiredMark(departmentSelection.getTextView());

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops pending load results from reaching the form after destruction. Save
        // subscriptions are not held here.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * Runs every check before returning, so all failing fields are marked at once. Only one toast
     * is shown, in the order owner, department, date.
     */
    public boolean validate() {
        errorView.setVisibility(View.GONE);
        boolean valid = true;
        boolean ownerSelected = true;
        boolean departmentSelected = true;
        boolean validDate = true;
        String todayDate = DateTimePickersKt.getTodayDate();

        // An unloaded form fails silently, with no field errors or messages.
        if (!isLoaded) {
            return false;
        }

        if (roomItems.isEmpty()) {
            loadingHelper.showError(context,getString(R.string.room_field_required));
            return false;
        }

        if (subjectEditText.getText().toString().trim().isEmpty()) {
            subjectEditText.setError(getString(R.string.error_field_required));
            scrollIntoView(subjectEditText);
            valid = false;
        }

        // Refuses a start that is today at exactly the current hour text. Any other time today
        // passes, including times earlier than now.
        if (startDateView.getText().toString().equals(todayDate) &&
                startTimeView.getText().toString().equals(DateTimePickersKt.getCurrentHourText())) {
            errorView.setText(getString(R.string.error_meeting_time));
            errorView.setVisibility(View.VISIBLE);
            scrollIntoView(startTimeView);
            valid = false;
        }


        if (ownerSelection.getSelected().isEmpty()) {
            ownerSelection.getTextView().setError(getString(R.string.owner_field_required));
            scrollIntoView(ownerSelection);
            valid = false;
            ownerSelected = false;
        }

        if (departmentSelection.getVisibility() == View.VISIBLE &&  departmentSelection.getSelected().isEmpty()) {
            departmentSelection.getTextView().setError(getString(R.string.department_field_required));
            scrollIntoView(departmentSelection);
            valid = false;
            departmentSelected = false;
        }

        // Only recurring meetings compare dates. The end must be strictly later: equal start and
        // end dates fail because after is strict.
        if (typeSpinner.getSelectedItemPosition() == 1) {
            try {
                String startDate = startDateView.getText().toString();
                String endDate = endDateView.getText().toString();
                // Dates are parsed as dd/MM/yyyy, on the Umm al-Qura calendar when the app uses
                // Hijri dates.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                if(AppSettings.isHijriCalendar()) sdf.setCalendar(new UmmalquraCalendar());
                Date firstDate = sdf.parse(startDate);
                Date secondDate = sdf.parse(endDate);
                validDate = secondDate.after(firstDate);
                if (!validDate) {
                    valid = false;
                    endDateView.setError(getString(R.string.start_end_date_not_valid));
                    scrollIntoView(typeSpinner);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!ownerSelected) {
            Toast.makeText(getContext(), getString(R.string.owner_field_required), Toast.LENGTH_SHORT).show();
        } else if (!departmentSelected) {
            Toast.makeText(getContext(), getString(R.string.department_field_required), Toast.LENGTH_SHORT).show();
        } else if (!validDate) {
            Toast.makeText(getContext(), getString(R.string.start_end_date_not_valid), Toast.LENGTH_SHORT).show();
        }

        return valid;
    }

    @Override
    public void onClick(View view) {
        // The picker calendar follows the app's Hijri setting; it is built on every click but used
        // only by the two date pickers.
        Calendar calendar = AppSettings.isHijriCalendar() ? new UmmalquraCalendar() : Calendar.getInstance();
        int viewId = view.getId();

        if (viewId == R.id.reload_button) {
            loadData();
        } else if (viewId == R.id.startDateText){
            // Each picker opens at the field's current text and reports back through a setter that
            // also marks the form changed.
            DateTimePickersKt.showDatePickerDialog((AppCompatActivity) getActivity(),
                    (Function1<String, Unit>) this::setStartDate,
                    startDateView.getText().toString(),
                    calendar);

        } else if (viewId == R.id.endDateText){
            DateTimePickersKt.showDatePickerDialog((AppCompatActivity) getActivity(),
                    (Function1<String, Unit>) this::setEndDate,
                    endDateView.getText().toString(),
                    calendar);

        } else if (viewId == R.id.startTimeText){
            DateTimePickersKt.showTimePicker((AppCompatActivity) getActivity(),
                    this::setStartTime,
                    startTimeView.getText().toString());

        } else if (viewId == R.id.durationText){
            DateTimePickersKt.showTimePickerDialog(
                    (AppCompatActivity) getActivity(),
                    this::setDuration,
                    durationView.getText().toString(),"HH:mm", 8);
        }
    }

    /**
     * Returns Unit.INSTANCE so the method fits the Kotlin Function1 the picker helpers take.
     */
    private Unit setStartDate(String value) {
        markChanged();
        startDateView.setText(value);
        return Unit.INSTANCE;
    }

    /**
     * Clears the error validate set on an invalid end date once a new one is picked.
     */
    private Unit setEndDate(String value) {
        markChanged();
        endDateView.setText(value);
        endDateView.setError(null);
        return Unit.INSTANCE;
    }

    private Unit setStartTime(String value) {
        markChanged();
        startTimeView.setText(value);
        return Unit.INSTANCE;
    }

    private Unit setDuration(String value) {
        markChanged();
        durationView.setText(value);
        return Unit.INSTANCE;
    }

    /**
     * Returns null until onViewCreated has bound the field.
     */
    public String getBodyText() {
        return bodyEditText != null ? bodyEditText.getText().toString() : null;
    }

    /**
     * Returns null until onViewCreated has bound the field; afterwards the text is returned
     * untrimmed.
     */
    public String getSubjectText() {
        return subjectEditText != null ? subjectEditText.getText().toString() : null;
    }

}
