/*
 * Shows one meeting notification and lets the user act on it. onCreate picks a layout from the
 * notification's item type and fills the title and body from the copy passed in the intent.
 * loadNotification then fetches a fresh copy from the server, and bindNotificationContent uses its
 * permission bit flags to add attendance, open and room decision buttons. Each button click sends
 * an update through NotificationApi, and the response handlers refresh the views and set
 * actionDone. onBackPressed returns actionDone and the list position to the caller. progressHelper
 * is created during onCreate and reused by every later request.
 */
package com.welrorix.tarasolsuite.Activities.notification;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.Activities.BaseSessionActivity;
import com.welrorix.tarasolsuite.Activities.agenda.AgendaItemDetailsTabMeetingActivity;
import com.welrorix.tarasolsuite.Activities.session.GeneralNotesDecisionsMeetingActivity;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Fragments.VotingFragment;
import com.welrorix.tarasolsuite.Model.clsMeetingAllNotificationDetails;
import com.welrorix.tarasolsuite.Model.clsMeetingNotification;
import com.welrorix.tarasolsuite.Model.clsMeetingNotificationCount;
import com.welrorix.tarasolsuite.Model.clsSessionMeetingAgendaItem;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.CustomButton;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.crash.CrashHandler2;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.enums.AttendanceStatus;
import com.welrorix.tarasolsuite.enums.AttendanceStatus2;
import com.welrorix.tarasolsuite.enums.AvailabilityStatus;
import com.welrorix.tarasolsuite.enums.ItemStatus;
import com.welrorix.tarasolsuite.enums.Language;
import com.welrorix.tarasolsuite.enums.MeetingItemType;
import com.welrorix.tarasolsuite.enums.NotificationType;
import com.welrorix.tarasolsuite.enums.PermissionFlag;
import com.welrorix.tarasolsuite.enums.SessionStatus;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.NotificationApi;

import java.util.Locale;

/**
 * Implements VotingFragment.VotingCallback so the embedded voting fragment can report an answer
 * through setAnswered.
 */
public class NotificationDetailsMeetingActivity extends BaseSessionActivity implements VotingFragment.VotingCallback {

    /**
     * These fields are only assigned in addAttendanceButtons, and highlightAttendSelection
     * dereferences all three. It must therefore only run after the buttons exist.
     */
    CustomButton attendButton,notAttendButton,maybeAttendButton;
    DialogHelper progressHelper;
    /**
     * Becomes true after any successful server action or a voting callback, and is sent back in
     * the result intent by onBackPressed.
     */
    private Boolean actionDone = false;
    /**
     * Defaults to true when the extra is absent, so by default the cached unread count is left
     * untouched.
     */
    private boolean wasRead = true ;
    /**
     * Read from the intent and handed back unchanged in the result, so the caller can match the
     * result to its row.
     */
    private Integer position ;
    /**
     * Stays null until attendance buttons are bound. onAttendClick compares against it, so
     * clicking the already chosen status sends nothing.
     */
    private AttendanceStatus2 currentAttendStatus ;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions, not just this
        // activity's.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler2(this));
        // The locale override runs before setContentView, so the layout and string lookups below
        // resolve in the app's chosen language rather than the device language.
        Locale mLocale = new Locale(AppUtils.getAppLanguage().toString());
        Configuration configuration = new Configuration(getBaseContext().getResources().getConfiguration());
        configuration.locale = mLocale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        clsMeetingNotification selectedNotification = null;
        // The notification extra is required here: its item type is read right away to choose the
        // layout.
        selectedNotification = (clsMeetingNotification) getIntent().getSerializableExtra("clsMeetingNotification");
        position = (Integer) getIntent().getSerializableExtra("Position");
        wasRead = getIntent().getBooleanExtra("wasRead",true);
        MeetingItemType notificationType = selectedNotification.getNotificationType();
        // Only four types get their own layout, and every other type falls through to the session
        // layout. Each layout must contain the view ids that the bind methods look up.
        if (notificationType == MeetingItemType.NoDetailsNotification)
            setContentView(R.layout.activity_general_notification);
        else if (notificationType == MeetingItemType.Room)
            setContentView(R.layout.activity_room_notification);
        else if (notificationType == MeetingItemType.Invitation)
            setContentView(R.layout.activity_invitation_notification);
        else if (notificationType == MeetingItemType.Voting)
            setContentView(R.layout.activity_voting_notification);
        else
            setContentView(R.layout.activity_session_notification);
        setToolbarTitle("");
        // The intent copy fills the header straight away, while the buttons wait for the server
        // copy fetched by loadNotification.
        bindTitleAndBody(selectedNotification,notificationType, AppUtils.getAppLanguage());
        loadNotification(selectedNotification,notificationType);
    }

    /**
     * Returns the invitation details, or null when the notification carries none. A null result
     * flows on to addAttendanceButtons and then to styleButton, which accepts null.
     */
    private clsMeetingAllNotificationDetails bindInvitationDetails(clsMeetingNotification s, Language r) {
        clsMeetingAllNotificationDetails invitation = s.getAllNotificationDetails();
        View linearLayout = findViewById(R.id.attendDecisionLayout);
        View locationLayout = findViewById(R.id.locationLayout);

        // no details: hide the decision and location views
        if (invitation == null) {
            linearLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            return null;
        } else {
            TextView location = findViewById(R.id.textView_location);
            if (r == Language.en)
                location.setText(invitation.getMeetingRoomEName());
            else if (r == Language.ar)
                location.setText(invitation.getMeetingRoomLName());
            // if the session canceled
            if ((s.getNotificationStatus() & ItemStatus.getFlagValue(ItemStatus.Canceled)) == ItemStatus.getFlagValue(ItemStatus.Canceled)) {
                linearLayout.setVisibility(View.GONE);
                return invitation;
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                TextView tv = findViewById(R.id.textView_attendDecision);
                // With a language other than en or ar the decision text is left unset. Every
                // branch returns the same details object.
                if (r == Language.en) {
                    tv.setText(invitation.getLastAttendDecisionEName());
                } else if (r == Language.ar) {
                    tv.setText(invitation.getLastAttendDecisionLName());
                } else {
                    return invitation;
                }
                return invitation;
            }
        }
    }

    /**
     * Lowers the unread total stored in the encrypted cache file by one and writes it back. Any
     * failure, such as a missing file or bad JSON, is swallowed. The value has no lower bound, so
     * a cached 0 is saved as -1.
     */
    private void decrementNotificationCount() {
        try {
            String dec = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherFilePath("MeetingNotificationCountGet"));
            clsMeetingNotificationCount o = new Gson().fromJson(dec, clsMeetingNotificationCount.class);
            o.setTotalCount(o.getTotalCount() - 1);
            DataBaseManager.saveFile(DataBaseManager.getOtherDirectory(), "MeetingNotificationCountGet", new Gson().toJson(o));
        } catch (Exception e) {
        }
    }

    /**
     * The notification and type are captured by the anonymous listener, so each click opens the
     * item as it was when the button was built.
     */
    private void setOpenAgendaListener(CustomButton openBtn, final clsMeetingNotification allNotificationDetails, final String type) {

        openBtn.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param view The view that was clicked.
             */
            @Override
            public void onClick(View view) {
                openAgendaItem(allNotificationDetails, type, view);
            }
        });
    }

    /**
     * Captures the type string and notification for openGeneralNotes, which only reads the session
     * ID and the mode from them.
     */
    private void setOpenNotesListener(CustomButton openBtn, final clsMeetingNotification allNotificationDetails, final String type) {
        openBtn.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param view The view that was clicked.
             */
            @Override
            public void onClick(View view) {
                openGeneralNotes(type, allNotificationDetails, view);
            }
        });
    }

    /**
     * Each room button carries a fixed status (Confirmed or Reject) into onRoomDecisionClick,
     * together with the details used for the availability check.
     */
    private void setRoomDecisionListener(CustomButton btn, final clsMeetingAllNotificationDetails allNotificationDetails, final clsMeetingNotification s, final AttendanceStatus attendanceStatus) {
        btn.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param view The view that was clicked.
             */
            @Override
            public void onClick(View view) {
                onRoomDecisionClick(allNotificationDetails, attendanceStatus, s, view);
            }
        });
    }

    /**
     * Binds one button to one target status. onAttendClick later skips the request if that status
     * is already current.
     */
    private void setAttendClickListener(CustomButton btn, final AttendanceStatus2 status, final clsMeetingNotification s) {
        btn.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                onAttendClick(status, s, v);
            }
        });
    }


    /**
     * Returns true or false after showing or hiding the expired banner. If reading expiry throws,
     * it logs the message and returns null instead.
     */
    private Boolean bindExpiredState(clsMeetingNotification s){
        LinearLayout expiredNotificationLayout = (LinearLayout)findViewById(R.id.expiredNotification_layout);
        try {
            if (s.getIsExpired()) {
                expiredNotificationLayout.setVisibility(View.VISIBLE);
                return true;
            }else {
                expiredNotificationLayout.setVisibility(View.GONE);
                return false;
            }
        } catch (Exception e){
            LogSender.logEvent("NotificationDetailsMeetingActivity","isExpired","catch Exception :",e.getMessage(),"Exception");
            return null;
        }
    }

    private void bindNotificationContent(clsMeetingNotification s,MeetingItemType notificationType){
        Language r = AppUtils.getAppLanguage();
        // Boolean.TRUE.equals turns the null error result into false, so a failed expiry check is
        // treated as not expired.
        boolean isExpired = Boolean.TRUE.equals(bindExpiredState(s));
        clsMeetingAllNotificationDetails info = null;
        clsMeetingAllNotificationDetails roomInfo = null;
        // Details are bound only for room and invitation types. For any other type, info and
        // roomInfo stay null when passed to the button builders.
        if (notificationType == MeetingItemType.Room)
            roomInfo = bindRoomDetails(s, r);
        else if (notificationType == MeetingItemType.Voting){
            // The voting fragment gets the server copy of the notification and reports back
            // through setAnswered.
            VotingFragment fragment = VotingFragment.newInstance(s);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(R.id.voting_frameLayout,fragment).commit();
        }else if (notificationType == MeetingItemType.Invitation)
            info = bindInvitationDetails(s, r);
        // add attending buttons
        if ((s.getNotificationAction() & PermissionFlag.InviteDecision.getBitValue()) == PermissionFlag.InviteDecision.getBitValue() && !isExpired) {
            // if session canceled don't let user attend
            if ((s.getNotificationStatus() & ItemStatus.getFlagValue(ItemStatus.Canceled)) != ItemStatus.getFlagValue(ItemStatus.Canceled)) {
                addAttendanceButtons(info, s);
                // The current status comes from the server details, not from info, and must be set
                // after the buttons exist, because highlightAttendSelection styles those fields.
                currentAttendStatus = AttendanceStatus2.fromFlag(s.getAllNotificationDetails().getAttendStatus());
                highlightAttendSelection(currentAttendStatus);
            }
        }
        // Each of the four checks below adds at most one open button, either because the action ID
        // matches or because the matching permission bit is set. A notification can therefore show
        // up to four open buttons.
        if (s.getActionID() == NotificationType.toCode(NotificationType.GeneralDecisionNotification))
            addOpenButton(s, "clsMeetingDecision");
        else if ((s.getNotificationAction() & PermissionFlag.OpenDecision.getBitValue()) == PermissionFlag.OpenDecision.getBitValue())
            addOpenButton(s, "clsMeetingDecision");

        if (s.getActionID() == NotificationType.toCode(NotificationType.GeneralNoteNotification))
            addOpenButton(s, "clsMeetingNote");
        else if ((s.getNotificationAction() & PermissionFlag.OpenNote.getBitValue()) == PermissionFlag.OpenNote.getBitValue())
            addOpenButton(s, "clsMeetingNote");

        if (s.getActionID() == NotificationType.toCode(NotificationType.DecisionNotification))
            addOpenButton(s, "ItemDecision");
        else if ((s.getNotificationAction() & PermissionFlag.OpenItemDecision.getBitValue()) == PermissionFlag.OpenItemDecision.getBitValue())
            addOpenButton(s,"ItemDecision");

        if (s.getActionID() == NotificationType.toCode(NotificationType.NoteNotification))
            addOpenButton(s, "ItemNote");
        else if ((s.getNotificationAction() & PermissionFlag.OpenItemNote.getBitValue()) == PermissionFlag.OpenItemNote.getBitValue())
            addOpenButton(s, "ItemNote");

        // add room control buttons
        if ((s.getNotificationAction() & PermissionFlag.ConfirmRoomRequest.getBitValue()) == PermissionFlag.ConfirmRoomRequest.getBitValue()
                || (s.getNotificationAction() & PermissionFlag.RejectRoomRequest.getBitValue()) == PermissionFlag.RejectRoomRequest.getBitValue()){
            if (!isExpired)
                addRoomDecisionButtons(roomInfo, s);
        }
    }

    /**
     * Builds three buttons and stores them in the fields that highlightAttendSelection and
     * onAttendClick rely on. The invitation details only affect styling.
     */
    private void addAttendanceButtons(final clsMeetingAllNotificationDetails info, final clsMeetingNotification s) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.invitationDecisionButtons);
        // The wrapper applies GeneralButtonStyle as the buttons' base style, and styleButton then
        // replaces the background and layout.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.GeneralButtonStyle);
        attendButton = new CustomButton(wrapper);
        notAttendButton = new CustomButton(wrapper);
        maybeAttendButton = new CustomButton(wrapper);

        styleButton(attendButton, "attendBtn", info);
        styleButton(notAttendButton, "notAttendBtn", info);
        styleButton(maybeAttendButton, "maybeAttendBtn", info);
        attendButton.setText(getResources().getString(R.string.willAttend));
        notAttendButton.setText(getResources().getString(R.string.willNotAttend));
        maybeAttendButton.setText(getResources().getString(R.string.maybeAttend));

        setAttendClickListener(attendButton, AttendanceStatus2.Attend, s);
        setAttendClickListener(notAttendButton, AttendanceStatus2.NotAttend, s);
        setAttendClickListener(maybeAttendButton, AttendanceStatus2.MaybeAttend, s);

        linearLayout.addView(attendButton);
        linearLayout.addView(notAttendButton);
        linearLayout.addView(maybeAttendButton);
    }

    private void addRoomDecisionButtons(final clsMeetingAllNotificationDetails allNotificationDetails, final clsMeetingNotification s) {
        boolean isPendingRequest = false;
        // The request is pending only when the status that matches the action is Request: the
        // prepare status for preparation requests and the reserve status for reservation requests.
        // Any other action ID never counts as pending.
        if (NotificationType.fromCode(s.getActionID()) == NotificationType.RoomPreparationRequest) {
            AttendanceStatus status = AttendanceStatus.fromValue(allNotificationDetails.getPrepareStatus());
            if (status == AttendanceStatus.Request)
                isPendingRequest = true;
        } else if (NotificationType.fromCode(s.getActionID()) == NotificationType.RoomReservationRequest) {
            AttendanceStatus status = AttendanceStatus.fromValue(allNotificationDetails.getReserveStatue());
            if (status == AttendanceStatus.Request)
                isPendingRequest = true;

        }
        if (isPendingRequest) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.RoomDecisionButtons);
            // Unlike the attendance buttons, these use the plain context without the button style
            // wrapper.
            CustomButton confirmBtn = new CustomButton(context);
            CustomButton rejectBtn = new CustomButton(context);

            // styleButton greys out the confirm button when the room is not available, but it
            // stays clickable. onRoomDecisionClick decides whether to send.
            styleButton(rejectBtn, "rejectBtn", allNotificationDetails);
            styleButton(confirmBtn, "confirmBtn", allNotificationDetails);

            confirmBtn.setText(getString(R.string.confirm));
            rejectBtn.setText(getString(R.string.reject));

            setRoomDecisionListener(confirmBtn, allNotificationDetails, s, AttendanceStatus.Confirmed);
            setRoomDecisionListener(rejectBtn, allNotificationDetails, s, AttendanceStatus.Reject);

            linearLayout.addView(confirmBtn);
            linearLayout.addView(rejectBtn);
        }
    }

    /**
     * The type string picks the destination: the two general types open the notes and decisions
     * screen, and the item types open the agenda item screen. The string is also passed on as the
     * mode extra.
     */
    private void addOpenButton(final clsMeetingNotification s, final String type ) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.openButtonsSessionButton);
        final CustomButton openBtn = new CustomButton(context);
        styleButton(openBtn, "openBtn", null);
        String open = getResources().getString(R.string.open);
        openBtn.setText(open);
        if (type.equals("clsMeetingDecision") ||type.equals("clsMeetingNote"))
            setOpenNotesListener(openBtn, s, type);
        else
            setOpenAgendaListener(openBtn, s,type);
        linearLayout.addView(openBtn);
    }

    /**
     * Reservation requests show the reserve status, and any other action shows the prepare status.
     * Arabic uses the L names, and every other language gets the E names.
     */
    private clsMeetingAllNotificationDetails bindRoomDetails(clsMeetingNotification s , Language r) {
        clsMeetingAllNotificationDetails room = s.getAllNotificationDetails();
        TextView requestStatus = (TextView) findViewById(R.id.textView_requestStatus);
        NotificationType notificationType = NotificationType.fromCode(s.getActionID());
        if (notificationType == NotificationType.RoomReservationRequest) {
            requestStatus.setText(r == Language.ar ? room.getReserveStatusLName() : room.getReserveStatusEName());
        } else {
            requestStatus.setText(r == Language.ar ? room.getPrepareStatusLName() : room.getPrepareStatusEName());
        }
        TextView roomStatus = (TextView) findViewById(R.id.textView_roomStatus);
        // The availability value maps Available and NotAvailable to their strings, and any other
        // value shows the warning string.
        roomStatus.setText(AvailabilityStatus.fromValue(room.getIsRoomAvailable()) == AvailabilityStatus.Available ? R.string.Available : AvailabilityStatus.fromValue(room.getIsRoomAvailable()) == AvailabilityStatus.NotAvailable ? R.string.NotAvailable : R.string.warning);

        return room;
    }

    /**
     * Marks one of the three attendance buttons as selected and the other two as unselected. A
     * value outside these three cases leaves the backgrounds as they are.
     */
    void highlightAttendSelection(AttendanceStatus2 target) {
        switch (target) {
            case Attend:
                attendButton.setBackgroundResource(R.drawable.button_style_seleccted);
                notAttendButton.setBackgroundResource(R.drawable.button_style_blue);
                maybeAttendButton.setBackgroundResource(R.drawable.button_style_blue);
                break;
            case NotAttend:
                attendButton.setBackgroundResource(R.drawable.button_style_blue);
                notAttendButton.setBackgroundResource(R.drawable.button_style_seleccted);
                maybeAttendButton.setBackgroundResource(R.drawable.button_style_blue);
                break;
            case MaybeAttend:
                attendButton.setBackgroundResource(R.drawable.button_style_blue);
                notAttendButton.setBackgroundResource(R.drawable.button_style_blue);
                maybeAttendButton.setBackgroundResource(R.drawable.button_style_seleccted);
                break;
        }
    }

    /**
     * The progress dialog stays up until onNotificationLoaded or onLoadError dismisses it. The
     * subscription is registered through addSubscription, and the action ID is sent as a string.
     */
    private void loadNotification(clsMeetingNotification s,MeetingItemType itemType) {
        progressHelper = new DialogHelper();
        progressHelper.showProgress(this);
        addSubscription(NotificationApi.getNotification(s.getId(), s.getActionID().toString())
                .subscribe(n->onNotificationLoaded(itemType,n), this::onLoadError));
    }

    @Override
    public void setAnswered(Boolean isAnswered) {
        actionDone = true;
    }

    /**
     * Builds the buttons from the server copy n, not the intent copy. The cached unread count
     * drops only when the notification was opened while unread.
     */
    private void onNotificationLoaded(MeetingItemType type,clsMeetingNotification n){
        progressHelper.dismissProgress();
        bindNotificationContent(n ,type);
        if (!wasRead)
            decrementNotificationCount();
    }

    /**
     * On success the new status is stored and highlighted, a toast shows its label, and
     * onBackPressed finishes the screen with actionDone set to true.
     */
    private void onAttendResponse(AttendanceStatus2 targetStatus,JsonObject responce){
        progressHelper.dismissProgress();
        currentAttendStatus = targetStatus;
        highlightAttendSelection(currentAttendStatus);
        actionDone = true;
        Toast.makeText(getApplicationContext(), AttendanceStatus2.getLabel(targetStatus, this), Toast.LENGTH_LONG).show();
        onBackPressed();
    }

    /**
     * A click on the status that is already current does nothing. A different status shows
     * progress and sends the update, and the result goes to onAttendResponse or onAttendError.
     */
    private void onAttendClick(AttendanceStatus2 targetStatus,clsMeetingNotification n,View v){
        if (currentAttendStatus != targetStatus) {
            progressHelper.showProgress(this);
            addSubscription(NotificationApi.updateAttendStatus(n, targetStatus)
                    .subscribe(e -> onAttendResponse(targetStatus,e), this::onAttendError));
        }
    }

    private void onAttendError(Throwable e){
        progressHelper.dismissProgress();
        AppUtils.showErrorDialog(context, "", e.getMessage());

    }

    /**
     * Load errors are cast to ApiException. A DeletedObject code shows the server's message, and
     * any other code shows the generic connection error text.
     */
    private void onLoadError(Throwable e){
        ApiException ex = (ApiException) e;
        progressHelper.dismissProgress();
        if (ex.getErrorCode() == ApiErrorCode.DeletedObject)
            AppUtils.showErrorDialog(context, null, ex.getMessage());
        else
            AppUtils.showErrorDialog(context, null, getResources().getString(R.string.connection_error));
    }

    /**
     * Shows ReserveStatusName when the response has it, otherwise the old status text stays.
     * Hiding the room status and the decision buttons stops a second decision.
     */
    private void onRoomResponse(JsonObject n){
        progressHelper.dismissProgress();
        actionDone = true;
        TextView requestStatus =(TextView) findViewById(R.id.textView_requestStatus);
        if (n.has("ReserveStatusName"))
            requestStatus.setText(n.get("ReserveStatusName").getAsString());
        ((TextView) findViewById(R.id.textView_roomStatus)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.textView_roomStatusLbl)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.RoomDecisionButtons)).setVisibility(View.GONE);
    }

    private void onRoomError(Throwable e){
        progressHelper.dismissProgress();
        AppUtils.showErrorDialog(context,null,e.getMessage());
    }

    private void onRoomDecisionClick(clsMeetingAllNotificationDetails allNotificationDetails,AttendanceStatus attendanceStatus,clsMeetingNotification n,View v){
        // skip when the room is not available and the decision value is 3
        if (!(AvailabilityStatus.fromValue(allNotificationDetails.getIsRoomAvailable()) == AvailabilityStatus.NotAvailable && AttendanceStatus.toValue(attendanceStatus) == 3)) {
            // Otherwise the chosen status is sent. onRoomResponse or onRoomError dismisses the
            // progress dialog.
            progressHelper.showProgress(NotificationDetailsMeetingActivity.this);
            addSubscription(NotificationApi.updateReserveStatus(allNotificationDetails, n, attendanceStatus)
                    .subscribe(r-> onRoomResponse(r), this::onRoomError));
        }
    }

    private void openAgendaItem(final clsMeetingNotification s, final String type, View view) {
        // The agenda item is built with only its item ID and session ID. The loadItemDetails extra
        // is passed as true.
        clsSessionMeetingAgendaItem item = new clsSessionMeetingAgendaItem();
        item.setItemID(s.getItemID());
        item.setSessionId(s.getAllNotificationDetails().getSessionID());
        Intent detailsIntent = new Intent(context, AgendaItemDetailsTabMeetingActivity.class);
        detailsIntent.putExtra("clsMeetingAgendaItem", item);
        detailsIntent.putExtra("sessionItemID", s.getObjectID());
        detailsIntent.putExtra("loadItemDetails", true);
        // The session status bit flags from the details are converted with SessionStatus.fromFlags
        // before being passed as an extra.
        detailsIntent.putExtra("SessionStatus", SessionStatus.fromFlags(s.getAllNotificationDetails().getSessionStatus()));
        detailsIntent.putExtra("DataMode", type);
        context.startActivity(detailsIntent);
    }

    private void openGeneralNotes(String type, final clsMeetingNotification clsMeetingNotification, View view) {
        // Only the mode string and the session ID are passed. The session ID is read from the
        // notification's details.
        Intent detailsIntent = new Intent(context, GeneralNotesDecisionsMeetingActivity.class);
        detailsIntent.putExtra("GeneralMode", type);
        detailsIntent.putExtra("SessionID", clsMeetingNotification.getAllNotificationDetails().getSessionID());
        context.startActivity(detailsIntent);
    }

    /**
     * The usage string chooses the background. Reject is red, and confirm is greyed out only when
     * details are given and the room is not available. Everything else, including the attendance
     * and open buttons, is blue.
     */
    private void styleButton(CustomButton btn, String usage, clsMeetingAllNotificationDetails allNotificationDetails) {
        if (usage.equals("rejectBtn"))
            btn.setBackgroundResource(R.drawable.button_style_red);
        else if (usage.equals("confirmBtn") && allNotificationDetails != null && AvailabilityStatus.fromValue(allNotificationDetails.getIsRoomAvailable()) == AvailabilityStatus.NotAvailable)
            btn.setBackgroundResource(R.drawable.button_style_disable);
        else
            btn.setBackgroundResource(R.drawable.button_style_blue);

        btn.setTextColor(getResources().getColor(R.color.white));
        btn.setGravity(Gravity.CENTER);
        // Every button fills the row width, is 36dp tall and has a 5dp margin on each side. The
        // pixel values are truncated to int.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPixels(36.0F));
        int margin = (int) AppUtils.dpToPixels(5.0F);
        params.setMargins(margin, margin, margin, margin);
        btn.setLayoutParams(params);
    }


    @Override
    public void onBackPressed() {
        // The launching intent is reused as the result, so its original extras go back along with
        // ActionDone and Position. The result code is RESULT_OK whether or not an action was
        // taken.
        Intent returnIntent = getIntent();
        returnIntent.putExtra("ActionDone",actionDone);
        returnIntent.putExtra("Position", position);
        setResult(Activity.RESULT_OK,returnIntent);
        super.onBackPressed();
    }

    private void bindTitleAndBody(clsMeetingNotification s, MeetingItemType notificationType, Language app_language){
        TextView body = (TextView)findViewById(R.id.textView_body);
        TextView title = (TextView)findViewById(R.id.textView_title);

        if ( app_language == Language.en) {
            // The text contains the two characters backslash and n, which are replaced with the
            // platform line separator. Only Arabic also changes the title background, and other
            // languages keep the layout defaults.
            body.setText(s.getTextEnglish().replace("\\n", System.getProperty("line.separator")));
            title.setText(s.getActionNameEnglish());
        } else if (app_language == Language.ar) {
            body.setText(s.getTextArabic().replace("\\n", System.getProperty("line.separator")));
            title.setBackground(getResources().getDrawable(R.drawable.ic_drawer_background_selector));
            title.setText(s.getActionNameArabic());
        }
    }
}
