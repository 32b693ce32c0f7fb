/*
 * Shows one meeting session's details and its agenda items, and lets a user with edit rights
 * prepare a session, cancel its preparation, book a room and send invitations. onCreate reads the
 * session from the intent, fills the header, shows a progress dialog and requests the first page
 * of agenda items; pull-to-refresh resets paging and requests again. Each action starts an Rx
 * request that is registered with addDisposable, and both its result callback and its error
 * callback dismiss the shared loadingHelper dialog. meetingSession is the shared state: the
 * prepare callbacks change its status flags locally, and updateButtons works out the state label
 * and button visibility from those flags.
 */
package com.welrorix.tarasolsuite.Activities.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.Activities.BaseActivity2;
import com.welrorix.tarasolsuite.Activities.ParticipantsListMeetingActivity;
import com.welrorix.tarasolsuite.Activities.session.GeneralNotesDecisionsMeetingActivity;
import com.welrorix.tarasolsuite.Model.clsListSessionAgendaItem;
import com.welrorix.tarasolsuite.Model.clsMeetingItemList;
import com.welrorix.tarasolsuite.Model.clsMeetingSession;
import com.welrorix.tarasolsuite.Model.clsMeetingSessionInformation;
import com.welrorix.tarasolsuite.Model.clsSessionMeetingAgendaItem;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.DateFormatUtils;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.AgendaItemAdapter;
import com.welrorix.tarasolsuite.crash.CrashHandler2;
import com.welrorix.tarasolsuite.dialogs.AddToFolderDialog2;
import com.welrorix.tarasolsuite.dialogs.ReserveRoomDialog;
import com.welrorix.tarasolsuite.dialogs.SendInvitationDialog;
import com.welrorix.tarasolsuite.enums.Language;
import com.welrorix.tarasolsuite.enums.SessionStatus;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.MeetingApi;
import com.welrorix.tarasolsuite.requests.MeetingRequests;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import kotlin.Triple;

import java.util.ArrayList;

/**
 * Implements OnClickListener so the prepare, room and invitation buttons share one onClick, which
 * picks the action by view id.
 */
public class SessionAgendaItemMeetingActivity extends BaseActivity2 implements View.OnClickListener {
    private TextView stateTextView;
    private Button prepareButton, roomButton, sendInvitationButton;
    private View preparedLayout;
    /**
     * The session received under the "clsMeetingSession" extra; its status is changed in place by
     * onInvitationPrepared and onPreparationDone and read by onClick and updateButtons.
     */
    clsMeetingSession meetingSession;

    SwipeRefreshLayout swipeRefreshLayout;
    DialogHelper loadingHelper;
    /**
     * Holds the session most recently passed to loadAgendaItems.
     */
    clsMeetingSession loadedSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets CrashHandler2 as the default handler for uncaught exceptions on every thread of the
        // process, replacing whatever handler was set before.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler2(this));

        setContentView(R.layout.activity_agenda_list);

        // Callers must put the session under this key; the title lookup just below dereferences
        // it.
        meetingSession = (clsMeetingSession) getIntent().getSerializableExtra("clsMeetingSession");
        stateTextView = findViewById(R.id.textView_state);
        prepareButton = findViewById(R.id.button_prepare);
        roomButton = findViewById(R.id.button_room);
        sendInvitationButton = findViewById(R.id.button_send_invitation);
        preparedLayout = findViewById(R.id.prepared_layout);

        setToolbarTitle(meetingSession.getTitle());

        // Paging is reset before the first request because onAgendaItemsLoaded treats
        // getCurrentPage() == 1 as the first page.
        resetPage();
        loadingHelper = new DialogHelper();
        // This dialog is dismissed by onAgendaItemsLoaded or onLoadError, whichever runs.
        loadingHelper.showProgress(this);
        populateDetails(meetingSession);
        loadAgendaItems(meetingSession);
        swipeRefreshLayout = findViewById(R.id.swipeContainer);
        // A swipe runs reloadSession, which resets paging and requests the first page again; the
        // spinner stops in either load callback.
        swipeRefreshLayout.setOnRefreshListener(this::reloadSession);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * The listener keeps the session passed in at bind time, so opening the invitees list uses
     * that object's session id.
     */
    private void bindInviteesButton(clsMeetingSession session) {
        ImageButton imageButton = (ImageButton) findViewById(R.id.imageButton_invitees);
        imageButton.setOnClickListener(view -> openInvitees(session, view));
    }

    /**
     * A new adapter is built for each call, so the RecyclerView shows only the items passed in
     * this time, not those from earlier pages.
     */
    private void showAgendaList(ArrayList<clsSessionMeetingAgendaItem> agendaItems, SessionStatus sessionStatus, clsMeetingSession session) {
        RecyclerView agendaListView = (RecyclerView) findViewById(R.id.recyclerView);
        AgendaItemAdapter agendaItemAdapter = new AgendaItemAdapter(agendaItems, sessionStatus, session);
        agendaListView.setAdapter(agendaItemAdapter);
    }

    private void populateDetails(final clsMeetingSession session) {
        Language language = AppUtils.getAppLanguage();
        TextView txtMeetingBody = (TextView) findViewById(R.id.textView_meetingBody);
        TextView txtMeetingLocation = (TextView) findViewById(R.id.textView_meetingLocation);
        TextView txtMeetingDate = (TextView) findViewById(R.id.textView_date);
        TextView txtStartTime = (TextView) findViewById(R.id.textView_from);
        TextView txtEndTime = (TextView) findViewById(R.id.textView_to);

        prepareButton.setOnClickListener(this);
        roomButton.setOnClickListener(this);
        sendInvitationButton.setOnClickListener(this);
        // The buttons are wired before updateButtons decides which of them are visible for the
        // current status.
        updateButtons();

        // An empty body hides the body view instead of showing a blank line.
        if (session.getBody().equals("")) {
            txtMeetingBody.setVisibility(View.GONE);
        } else {
            txtMeetingBody.setText(session.getBody());
        }

        //-- Time ---------------------------------------
        // StartDate is "yyyy/MM/dd HH:mm" in the sessions lists but "dd/MM/yyyy" from ScheduleGetByUID (a meeting's
        // Sessions tab), so the start is read from StartTime ("HH:mm"), which both give; formatTime12h shows only
        // the time of the date it is given
        txtStartTime.setText(DateFormatUtils.formatTime12h("1970/01/01 " + session.getStartTime()));
        // Unlike the start time, the end time comes from EndDate passed whole to formatTime12h.
        txtEndTime.setText(DateFormatUtils.formatTime12h(session.getEndDate()));
        //-- Date ---------------------------------------
        txtMeetingDate.setText(AppSettings.isHijriCalendar() ? session.getBaseDate() : DateFormatUtils.formatDayDate(session.getBaseDate()));
        //-- Venue --------------------------------------
        String txt = "";
        // Arabic uses the Arabic room name; any other app language gets the English one, prefixed
        // with a space in both cases.
        if (language == Language.ar) {
            txt += " " + session.getRoomArabicName();
        } else {
            txt += " " + session.getRoomEnglishName();
        }
        txtMeetingLocation.setText(txt);

        bindInviteesButton(session);
        bindDecisionsButton(session);
        bindNotesButton(session);
    }

    private void loadAgendaItems(clsMeetingSession session) {
        loadedSession = session;
        // Requests page getCurrentPage() of pageSize items; the callbacks receive the same session
        // object that was passed in here.
        addDisposable(MeetingRequests
                .getSessionItems(session, getCurrentPage(), pageSize)
                .subscribe(agendaItem -> onAgendaItemsLoaded(session, agendaItem),
                        error -> onLoadError(error)));
    }

    /**
     * Maps the two dialog choices to the request code: both true gives 0, only cancel gives 2, and
     * only prepare or neither gives null. For example (false, true) fetches the invitee names and
     * then calls prepareCancellation(sessionId, names, 2).
     */
    private void sendPreparation(boolean prepareIvitation, boolean cancelIvitation) {
        loadingHelper.showProgress(this);

        Integer what = null;
        if (prepareIvitation && cancelIvitation)
            what = 0;
        else if (cancelIvitation)
            what = 2;

        Single<String> invitees;
        // Invitee names are fetched only when a choice is set; otherwise an empty string goes into
        // the request without an extra call.
        if (prepareIvitation || cancelIvitation)
            invitees =
                    MeetingRequests.getMySessionInformation(meetingSession.getMeetingId(), meetingSession.getSessionId())
                            .map(session -> session.getInviteesNames());
        else
            invitees = Single.just("");

        // Lambdas may capture only effectively final locals, and what is reassigned above, so it
        // is copied here.
        Integer finalWhat = what;
        // concatMap starts the cancellation request only after the invitee names arrive; an error
        // in either step reaches onPreparationError.
        addDisposable(invitees.concatMap(invs -> buildPreparationRequest(finalWhat, invs))
                .subscribe(response -> onPreparationDone((com.google.gson.JsonObject) response),
                        error -> onPreparationError(error)));
    }

    private void onAgendaItemsLoaded(clsMeetingSession session, clsListSessionAgendaItem agendaItem) {
        loadingHelper.dismissProgress();
        swipeRefreshLayout.setRefreshing(false);

        // A null or empty page marks the last page, so no further pages are requested after it.
        if (agendaItem == null || agendaItem.getSessionAgendaItem().size() == 0)
            markLastPage();
        finishLoading();

        TextView emptyTxtView = (TextView) findViewById(R.id.emptyListTxtView);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Only an empty first page shows the no-items message; an empty later page takes the else
        // branch, which sets an empty adapter and advances the page counter.
        if (agendaItem.getSessionAgendaItem().size() == 0 && getCurrentPage() == 1) {
            recyclerView.setVisibility(View.GONE);
            emptyTxtView.setText(getResources().getString(R.string.no_items));
            emptyTxtView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyTxtView.setVisibility(View.GONE);
            showAgendaList(agendaItem.getSessionAgendaItem(), SessionStatus.fromFlags(session.getStatus()), session);
            // The page counter moves forward only after items were shown.
            nextPage();
        }
    }

    private void onLoadError(Throwable e) {
        e.printStackTrace();
        // The error is cast to ApiException to read its error code and message for errorHandler.
        ApiException apiException = (ApiException) e;
        loadingHelper.dismissProgress();

        finishLoading();
        errorHandler.showError(apiException.getErrorCode(), apiException.getMessage());
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }


    private SingleSource<com.google.gson.JsonObject> buildPreparationRequest(Integer what, String uids) {
        // what is passed through unchanged, so null, 0 or 2 reaches the request exactly as
        // sendPreparation chose it.
        return MeetingRequests.prepareCancellation(meetingSession.getSessionId(), uids, what);
    }

    private void onPreparationDone(com.google.gson.JsonObject response) {
        loadingHelper.dismissProgress();

        // The local status goes back to Initial without fetching the session again, so the prepare
        // button reads Prepare once more; the response body is not read.
        meetingSession.setStatus(SessionStatus.Initial.getFlag());

        updateButtons();
    }

    private void onPreparationError(Throwable e) {
        ApiException apiException = (ApiException) e;

        loadingHelper.dismissProgress();
        errorHandler.showError(apiException.getErrorCode(), apiException.getMessage());
    }

    private void onInvitationPrepared(clsMeetingSessionInformation myInformation) {
        loadingHelper.dismissProgress();

        // Marks the session Prepared locally so updateButtons shows the room and invitation
        // buttons; the returned information is not used.
        meetingSession.setStatus(SessionStatus.Prepared.getFlag());
        updateButtons();
    }

    private void onPrepareSessionError(Throwable e) {
        ApiException apiException = (ApiException) e;

        loadingHelper.dismissProgress();
        errorHandler.showError(apiException.getErrorCode(), apiException.getMessage());
    }

    private void bookRoom(Triple<clsMeetingSessionInformation, clsMeetingSession, clsMeetingItemList> trio) {
        loadingHelper.dismissProgress();
        ReserveRoomDialog bookRoomDialog = new ReserveRoomDialog(this);
        // The Triple components follow the zip order: session information, schedule, meeting
        // rooms.
        bookRoomDialog.setup(trio.component1(), trio.component2(), trio.component3());
    }

    private void onBookRoomError(Throwable e) {
        ApiException apiException = (ApiException) e;

        loadingHelper.dismissProgress();
        errorHandler.showError(apiException.getErrorCode(), apiException.getMessage());
    }

    private void sendInvitation(clsMeetingSessionInformation myInformation) {
        loadingHelper.dismissProgress();
        SendInvitationDialog sendInvDialog = new SendInvitationDialog(this);
        // The dialog is filled from session information fetched just before the click was handled.
        sendInvDialog.showInvitation(myInformation);
    }

    private void onSendInvitationError(Throwable e) {
        ApiException apiException = (ApiException) e;

        loadingHelper.dismissProgress();
        errorHandler.showError(apiException.getErrorCode(), apiException.getMessage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_prepare:
                // if isn't prepared
                if (meetingSession.getStatus() == SessionStatus.Initial.getFlag()) {
                    loadingHelper.showProgress(this);

                    addDisposable(MeetingRequests
                            .prepareSession(meetingSession.getMeetingId(),
                                    meetingSession.getSessionId())
                            .subscribe(information -> onInvitationPrepared(information),
                                    error -> onPrepareSessionError(error)));
                } else {
                    // neither status flag 0x20 nor 0x40 set: cancel without asking
                    if ((meetingSession.getStatus() & 0x20) != 0x20 &&
                            (meetingSession.getStatus() & 0x40) != 0x40) {
                        // Both choices false sends a null request code with an empty invitee
                        // string.
                        sendPreparation(false, false);
                    } else {
                        // The dialog passes its two choices straight to sendPreparation.
                        new AddToFolderDialog2(this).showDialog((prepareIvitation, cancelIvitation) -> sendPreparation(prepareIvitation, cancelIvitation));
                    }
                }
                break;
            case R.id.button_room:
                loadingHelper.showProgress(this);

                // Single.zip emits only after all three requests succeed; the first error disposes
                // the others and goes to onBookRoomError.
                addDisposable(Single.zip(MeetingRequests.getMySessionInformation(meetingSession.getMeetingId(), meetingSession.getSessionId()),
                        MeetingRequests.getScheduleByUid(meetingSession.getScheduleID()),
                        MeetingApi.getMeetingRooms(),
                        Triple::new)
                        .subscribe(trio -> bookRoom(trio),
                                e -> onBookRoomError(e)));
                break;
            case R.id.button_send_invitation:
                loadingHelper.showProgress(this);
                addDisposable(MeetingRequests
                        .getMySessionInformation(meetingSession.getMeetingId(), meetingSession.getSessionId())
                        .subscribe(information -> sendInvitation(information),
                                e -> onSendInvitationError(e)));

                break;
        }
    }

    private void reloadSession() {
        // Paging is reset first so onAgendaItemsLoaded again treats the result as page 1.
        resetPage();
        loadAgendaItems(meetingSession);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Without edit rights, or when InProgress or FinishedSession, all three buttons are hidden.
     * Prepared shows all three, with the prepare button offering cancellation. Initial shows only
     * Prepare. Any other status hides all three buttons.
     */
    private void updateButtons() {
        SessionStatus sessionStatus = SessionStatus.fromFlags(meetingSession.getStatus());

        stateTextView.setText(SessionStatus.getLabel(sessionStatus, context));

        boolean editable = meetingSession.isHasEditable();
        boolean canWrite = editable;
        if (!canWrite || sessionStatus == SessionStatus.InProgress || sessionStatus == SessionStatus.FinishedSession) {
            roomButton.setVisibility(View.GONE);
            sendInvitationButton.setVisibility(View.GONE);
            prepareButton.setVisibility(View.GONE);
        } else if (sessionStatus == SessionStatus.Prepared) {
            roomButton.setVisibility(View.VISIBLE);
            sendInvitationButton.setVisibility(View.VISIBLE);
            prepareButton.setVisibility(View.VISIBLE);
            prepareButton.setText(getString(R.string.cancel_preparation));
        } else if (sessionStatus == SessionStatus.Initial) {
            roomButton.setVisibility(View.GONE);
            sendInvitationButton.setVisibility(View.GONE);
            prepareButton.setVisibility(View.VISIBLE);
            prepareButton.setText(getString(R.string.prepare));
            preparedLayout.setVisibility(View.GONE);
            // Returning here skips the final line, so Initial is the only status that hides
            // preparedLayout.
            return;
        } else {
            roomButton.setVisibility(View.GONE);
            sendInvitationButton.setVisibility(View.GONE);
            prepareButton.setVisibility(View.GONE);
        }

        preparedLayout.setVisibility(View.VISIBLE);
    }

    private void bindDecisionsButton(clsMeetingSession session) {
        ImageButton imageButton = (ImageButton) findViewById(R.id.imageButton_decisions);
        imageButton.setOnClickListener(view -> openDecisions(session, view));
    }

    private void bindNotesButton(clsMeetingSession session) {
        ImageButton imageButton = (ImageButton) findViewById(R.id.imageButton_notes);
        imageButton.setOnClickListener(view -> openNotes(session, view));
    }

    private void openDecisions(final clsMeetingSession session, View view) {
        // GeneralNotesDecisionsMeetingActivity is opened in decisions mode through the GeneralMode
        // extra; openNotes opens the same screen with the notes value.
        Intent decitionIntent = new Intent(context, GeneralNotesDecisionsMeetingActivity.class);
        decitionIntent.putExtra("GeneralMode", "clsMeetingDecision");
        decitionIntent.putExtra("SessionID", session.getSessionId());
        context.startActivity(decitionIntent);
    }

    private void openNotes(final clsMeetingSession session, View view) {
        Intent notesIntent = new Intent(context, GeneralNotesDecisionsMeetingActivity.class);
        notesIntent.putExtra("GeneralMode", "clsMeetingNote");
        notesIntent.putExtra("SessionID", session.getSessionId());
        context.startActivity(notesIntent);
    }

    private void openInvitees(final clsMeetingSession session, View view) {
        // Only the session id is passed; the participants screen receives nothing else from this
        // activity.
        Intent inviteesIntent = new Intent(context, ParticipantsListMeetingActivity.class);
        inviteesIntent.putExtra("SessionID", session.getSessionId());
        context.startActivity(inviteesIntent);
    }
}
