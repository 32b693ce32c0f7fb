/*
 * Shows and edits the room booking of one meeting session: a room spinner, date, time and duration
 * fields, and buttons to check availability, update the schedule, request the room or cancel the
 * request. setup must be called first. It shows the dialog, binds the views, fills the form from
 * the session and room list, and sets whether the form is locked and how the availability button
 * is tinted. onClick validates the date and time where its case requires it, shows the shared
 * progress loader and starts a MeetingRequests call. Each success or error handler hides the
 * loader and then recolors the button, changes the lock state or shows a toast. Every request
 * subscription goes into one CompositeDisposable that is disposed when the window detaches.
 */
package com.welrorix.tarasolsuite.dialogs;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.Model.clsMeetingItem;
import com.welrorix.tarasolsuite.Model.clsMeetingItemList;
import com.welrorix.tarasolsuite.Model.clsMeetingSession;
import com.welrorix.tarasolsuite.Model.clsMeetingSessionInformation;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.DateFormatUtils;
import com.welrorix.tarasolsuite.Utils.DateTimePickersKt;
import com.welrorix.tarasolsuite.Utils.LanguageUtils;
import com.welrorix.tarasolsuite.requests.MeetingRequests;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import kotlin.Unit;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ReserveRoomDialog extends Dialog implements View.OnClickListener {
    /**
     * The picker helpers in onClick take this activity rather than the dialog context.
     */
    private final AppCompatActivity activity;
    /**
     * Holds every request started from onClick. It is disposed in onDetachedFromWindow, after
     * which RxJava disposes any subscription added to it at once.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    private View roomDataLayout;
    private TextView dateText;
    private TextView timeText;
    private TextView durationText;
    private Spinner roomsSpinner;
    private Button cancelReserveButton;
    private Button sendReserveButton;
    private Button checkAvailabilityButton;
    private Button updateButton;
    /**
     * Same order as the spinner entries, so a spinner position indexes the selected room here.
     */
    private List<clsMeetingItem> meetingItems;
    /**
     * Created in setup; every request handler hides the progress it shows.
     */
    private DialogHelper loader;
    /**
     * The session whose UID is sent by the check and update requests.
     */
    private clsMeetingSession meetingSession;
    /**
     * Booking state of the session. Its UID is sent by the update, reserve and cancel requests,
     * and its setters run when reserve or cancel succeeds.
     */
    private clsMeetingSessionInformation sessionInformation;

    public ReserveRoomDialog(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Tints the check-availability button with the available color when the session reports no
     * conflicts, and with the unavailable color otherwise. setup and the check and update results
     * call it.
     */
    private void updateAvailabilityColor(boolean hasNoConflicts) {
        Button button;

        if (hasNoConflicts) {
            button = checkAvailabilityButton;
            button.setBackgroundTintList(
                    android.content.res.ColorStateList.valueOf(
                            ContextCompat.getColor(getContext(), R.color.meeting_room_available)
                    )
            );
        } else {
            button = checkAvailabilityButton;
            button.setBackgroundTintList(
                    android.content.res.ColorStateList.valueOf(
                            ContextCompat.getColor(getContext(), R.color.meeting_room_unavailable)
                    )
            );
        }
    }

    /**
     * Passing true locks the form while a reservation request is pending: inputs are disabled, the
     * data area drops to 40% opacity and only the cancel button shows. Passing false undoes all of
     * this and hides cancel.
     */
    private void setFormEnabled(boolean isEnabled) {
        roomsSpinner.setEnabled(!isEnabled);
        dateText.setEnabled(!isEnabled);
        timeText.setEnabled(!isEnabled);
        durationText.setEnabled(!isEnabled);

        if (isEnabled) {
            roomDataLayout.setAlpha(0.4f);
            checkAvailabilityButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            sendReserveButton.setVisibility(View.GONE);
            cancelReserveButton.setVisibility(View.VISIBLE);
        } else {
            roomDataLayout.setAlpha(1.0f);
            checkAvailabilityButton.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.VISIBLE);
            sendReserveButton.setVisibility(View.VISIBLE);
            cancelReserveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds spinner labels in room order and selects the room whose UID equals the session's room
     * id. If several match, the last wins; if none do, the spinner stays on its first entry. Every
     * room UID must be non-null, since equals is called on it.
     */
    private void populateForm(List<clsMeetingItem> meetingItemList, clsMeetingSession meetingSession) {
        List<String> list = new ArrayList<>();
        int index = -1;
        for (int i = 0; i < meetingItemList.size(); i++) {
            list.add(meetingItemList.get(i).getName());
            if (meetingItemList.get(i).getUid().equals(meetingSession.getMeetingRoomId()))
                index = i;
        }
        roomsSpinner.setAdapter(new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_spinner_dropdown_item,
                list));
        if (index != -1)
            roomsSpinner.setSelection(index);

        // The date is shown in the user's language; onClick and isStartInPast convert it back with
        // the true flag before use.
        dateText.setText(DateFormatUtils.formatDateForLocale(meetingSession.getFormattedStartDate(), LanguageUtils.isEnglish()));
        timeText.setText(meetingSession.getStartTime());
        durationText.setText(meetingSession.getDuration());
    }

    /**
     * Joins the date, converted with the true flag, and the time in the pattern dd/MM/yyyy HH:mm,
     * then compares the result with now. In Hijri mode the parser uses the Umm al-Qura calendar,
     * so the day, month and year are read as Hijri fields. Any parse or conversion failure counts
     * as in the past, which blocks the request.
     */
    private boolean isStartInPast() {
        try {
            String selectedDateTime = DateFormatUtils.formatDateForLocale(dateText.getText().toString(), true);
            selectedDateTime += " " + timeText.getText().toString();
            Date currentDate;
            Date selectedDate;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);

            if (AppSettings.isHijriCalendar()) {
                simpleDateFormat.setCalendar(new UmmalquraCalendar());
                selectedDate = simpleDateFormat.parse(selectedDateTime);
                currentDate = new UmmalquraCalendar().getTime();
                return currentDate.after(selectedDate);
            } else {
                selectedDate = simpleDateFormat.parse(selectedDateTime);
                currentDate = new Date();
                return currentDate.after(selectedDate);
            }
        } catch (Exception exception) {
            return true;
        }
    }

    /**
     * Only guards a start earlier today. If the raw date text equals today's date in dd/MM/yyyy,
     * the time must be strictly later than the current minute: at 14:30, a start of 14:30 is
     * rejected and 14:31 is accepted. Other dates always pass here. LocalTime.parse needs an ISO
     * time such as 09:05, and any DateTimeParseException escapes to the caller.
     */
    private boolean isTimeNotValid() {
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+1:00"));
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        boolean isToday = dateFormat.format(new Date()).equals(dateText.getText().toString());
        final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
        // LocalTime.toString always begins with HH:mm, so the first five characters drop seconds
        // and fractions.
        final String hour = LocalTime.now().toString().substring(0, 5);
        final Date date = calendar.getTime();
        String selectedTime = timeText.getText().toString();
        LocalTime currentTime = LocalTime.parse(hour);
        LocalTime selectedLocalTime = LocalTime.parse(selectedTime);
        if (isToday)
            return !selectedLocalTime.isAfter(currentTime);
        else
            return false;
    }

    private void onCancelError(Throwable error) {
        loader.dismissProgress();
        Toast.makeText(getContext(),error.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Unlocks the form after a cancel so a new request can be sent.
     */
    private void onCancelSuccess(JsonObject jsonObject) {
        loader.dismissProgress();
        sessionInformation.setRoomReserved();
        setFormEnabled(false);
    }

    private void onReserveError(Throwable error) {
        loader.dismissProgress();
        Toast.makeText(getContext(),error.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Records the request and locks the form until it is cancelled.
     */
    private void onReserveSuccess(JsonObject jsonObject) {
        loader.dismissProgress();
        sessionInformation.setRoomReservationRequested();
        setFormEnabled(true);
    }


    private void onUpdateError(Throwable error) {
        loader.dismissProgress();
        Toast.makeText(getContext(),error.getMessage(), Toast.LENGTH_LONG).show();
    }

    private void onUpdateSuccess(clsMeetingSessionInformation session) {
        loader.dismissProgress();
        // The returned session's conflict flag sets the button color, and the toast confirms the
        // save.
        updateAvailabilityColor(session.hasNoConflicts());
        Toast.makeText(getContext(),getContext().getString(R.string.successfully_updated),Toast.LENGTH_SHORT).show();
    }

    private void onCheckAvailabilityError(Throwable error) {
        loader.dismissProgress();
        Toast.makeText(getContext(),error.getMessage(), Toast.LENGTH_LONG).show();
    }

    private void onCheckAvailabilitySuccess(clsMeetingSessionInformation session) {
        loader.dismissProgress();
        updateAvailabilityColor(session.hasNoConflicts());
    }

    /**
     * Returns Unit because the picker helpers take Kotlin function types, which Java method
     * references must match.
     */
    private Unit onDurationSelected(String selectedDuration) {
        durationText.setText(selectedDuration);
        return Unit.INSTANCE;
    }

    private Unit onTimeSelected(String selectedTime) {
        timeText.setText(selectedTime);
        return Unit.INSTANCE;
    }

    private Unit onDateSelected(String selectedDate) {
        // The picker's result is reformatted into the user's language before display.
        dateText.setText(DateFormatUtils.formatDateForLocale(selectedDate, LanguageUtils.isEnglish()));
        return Unit.INSTANCE;
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    /**
     * Must run once before any click, since it creates the loader and binds every field the
     * handlers use.
     */
    public void setup(clsMeetingSessionInformation meetingSessionInformation,
                      clsMeetingSession meetingSession,
                      clsMeetingItemList listRooms) {

        // Window features can only be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCancelable(true);

        setContentView(R.layout.dialog_reserve_room);

        setCanceledOnTouchOutside(false);

        show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = getWindow();

        lp.copyFrom(window.getAttributes());

        // After show, the window is widened to the full screen width while its height wraps the
        // content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        loader = new DialogHelper();

        meetingItems = listRooms.getListItems();
        this.meetingSession = meetingSession;
        sessionInformation = meetingSessionInformation;

        findViewById(R.id.back_imageView).setOnClickListener(this::onBackClicked);

        roomDataLayout = findViewById(R.id.layout_room_data);

        roomsSpinner = findViewById(R.id.rooms_spinner);

        dateText = findViewById(R.id.date_text);

        timeText = findViewById(R.id.time_text);

        durationText = findViewById(R.id.duration_text);

        checkAvailabilityButton = findViewById(R.id.btn_check_availability);

        updateButton = findViewById(R.id.btn_update);

        sendReserveButton = findViewById(R.id.btn_send_reserve);

        cancelReserveButton = findViewById(R.id.btn_cancel_reserve);

        dateText.setOnClickListener(this);

        timeText.setOnClickListener(this);

        durationText.setOnClickListener(this);

        checkAvailabilityButton.setOnClickListener(this);

        updateButton.setOnClickListener(this);

        sendReserveButton.setOnClickListener(this);

        cancelReserveButton.setOnClickListener(this);

        populateForm(listRooms.getListItems(), meetingSession);

        // A pending reservation opens the form locked; otherwise it opens editable.
        setFormEnabled(meetingSessionInformation.isRoomReservationPending());

        updateAvailabilityColor(meetingSessionInformation.hasNoConflicts());
    }

    @Override
    public void onClick(View v) {
        // Stays null for the picker fields, so only network requests are added to subscriptions.
        io.reactivex.rxjava3.disposables.Disposable subscription = null;

        switch (v.getId()) {
            case R.id.date_text:
                DateTimePickersKt.showDatePicker(activity, this::onDateSelected, DateFormatUtils.formatDateForLocale(dateText.getText().toString(), true));
                break;
            case R.id.time_text:
                DateTimePickersKt.showTimePicker(activity, this::onTimeSelected, timeText.getText().toString());
                break;
            case R.id.duration_text:
                // An empty duration opens the picker at 00:00.
                DateTimePickersKt.showTimePickerDialog(activity, this::onDurationSelected, durationText.getText().toString().isEmpty() ? "00:00" : durationText.getText().toString(), "HH:mm", 8);
                break;
            case R.id.btn_check_availability:
                // An availability check must pass both the today-time check and the past-start
                // check. Update and reserve apply only the past-start check, and cancel applies
                // neither.
                if (isTimeNotValid()) {
                    Toast.makeText(getContext(),getContext().getString(R.string.time_room_not_valid), Toast.LENGTH_LONG).show();
                    return;
                }
                if (isStartInPast()) {
                    Toast.makeText(getContext(),getContext().getString(R.string.date_room_not_valid), Toast.LENGTH_LONG).show();
                    return;
                }
                loader.showProgress(getContext());
                // Sends the session UID, the room at the spinner's position, the date converted
                // with the true flag, the time and the duration.
                subscription = MeetingRequests.checkAvailability(
                        meetingSession.getUID(),
                        meetingItems.get(roomsSpinner.getSelectedItemPosition()).getUid(),
                        DateFormatUtils.formatDateForLocale(dateText.getText().toString(), true),
                        timeText.getText().toString(),
                        durationText.getText().toString()
                ).subscribe(this::onCheckAvailabilitySuccess, this::onCheckAvailabilityError);
                break;
            case R.id.btn_update:
                if (isStartInPast()) {
                    Toast.makeText(getContext(),getContext().getString(R.string.date_room_not_valid), Toast.LENGTH_LONG).show();
                    return;
                }
                loader.showProgress(getContext());
                 subscription= MeetingRequests.updateSchedule(
                        sessionInformation.getUID(),
                        meetingSession.getUID(),
                        meetingItems.get(roomsSpinner.getSelectedItemPosition()).getUid(),
                        DateFormatUtils.formatDateForLocale(dateText.getText().toString(), true),
                        timeText.getText().toString(),
                        durationText.getText().toString()
                ).subscribe(this::onUpdateSuccess, this::onUpdateError);
                break;
            case R.id.btn_send_reserve:
                if (isStartInPast()) {
                    Toast.makeText(getContext(),getContext().getString(R.string.date_room_not_valid), Toast.LENGTH_LONG).show();
                    return;
                }
                loader.showProgress(getContext());
                // Only the booking UID is sent; the room, date and time on screen are not part of
                // this request.
                subscription = MeetingRequests.reserveRoom(
                        sessionInformation.getUID()
                ).subscribe(this::onReserveSuccess, this::onReserveError);
                break;
            case R.id.btn_cancel_reserve:
                loader.showProgress(getContext());
                subscription = MeetingRequests.cancelRoomRequest(sessionInformation.getUID()
                ).subscribe(this::onCancelSuccess, this::onCancelError);

        }
        // Keeps each started request so that detaching the window cancels it.
        if(subscription!=null){
            subscriptions.add(subscription);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Disposing cancels requests still running, so their handlers are not called after the
        // dialog leaves the window.
        subscriptions.dispose();
    }
}
