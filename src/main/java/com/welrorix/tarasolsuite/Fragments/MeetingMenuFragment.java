/*
 * Shows a menu of cards that each open a meeting-related activity, plus a badge with the meeting
 * notification count. onCreateView binds the views, hides the sessions card when
 * SignState.signedFlag is false and wires the clicks. onResume hides the soft keyboard and
 * refreshes the badge from a decrypted local file parsed with Gson. onStart asks SyncService to
 * start syncing each time the fragment becomes visible. onResume relies on onCreateView having
 * already set counterText, which the fragment lifecycle ensures.
 */
package com.welrorix.tarasolsuite.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.welrorix.tarasolsuite.Activities.MeetingListActivity;
import com.welrorix.tarasolsuite.Activities.SessionMeetingActivity;
import com.welrorix.tarasolsuite.Activities.notification.NotificationListMeetingActivity;
import com.welrorix.tarasolsuite.Activities.session.ArchiveMeetingActivity;
import com.welrorix.tarasolsuite.Activities.session.CalendarMeetingActivity;
import com.welrorix.tarasolsuite.Model.clsMeetingNotificationCount;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.constants.SignState;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.service.SyncService;

public class MeetingMenuFragment extends Fragment {
    TextView counterText;
    ImageView mySessionsIcon, calendarIcon, notificationsIcon, historyIcon;
    CardView sessionsCard, calendarCard, meetingsCard, archiveCard, notificationsCard;

    /**
     * The input method manager needs a window token, so the method uses the focused view's token
     * when there is one and otherwise a fresh View's token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Each open* method starts one activity with no extras; the View parameter only matches the
     * click listener's signature.
     */
    private void openMeetings(View v) {
        Intent intent = new Intent(getContext(), MeetingListActivity.class);
        startActivity(intent);
    }

    private void openSessions(View v) {
        Intent intent = new Intent(getContext(), SessionMeetingActivity.class);
        startActivity(intent);
    }

    private void openArchive(View v) {
        Intent intent = new Intent(getContext(), ArchiveMeetingActivity.class);
        startActivity(intent);
    }

    private void openCalendar(View v) {
        Intent intent = new Intent(getContext(), CalendarMeetingActivity.class);
        startActivity(intent);
    }

    private void openNotifications(View v) {
        Intent intent = new Intent(getContext(), NotificationListMeetingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_meeting, container, false);

        // Each cast assumes the view with that id in fragment_meeting has the matching type; a
        // mismatch throws here.
        archiveCard = (CardView) rootView.findViewById(R.id.nav_archive);
        calendarCard = (CardView) rootView.findViewById(R.id.nav_calender);
        notificationsCard = (CardView) rootView.findViewById(R.id.nav_notifications);
        counterText = (TextView) rootView.findViewById(R.id.counter_textView);
        sessionsCard = (CardView) rootView.findViewById(R.id.nav_sessions);
        meetingsCard = (CardView) rootView.findViewById(R.id.nav_meetings);
        mySessionsIcon = (ImageView) rootView.findViewById(R.id.home_mysessions);
        calendarIcon = (ImageView) rootView.findViewById(R.id.ic_calendar);
        notificationsIcon = (ImageView) rootView.findViewById(R.id.ico_home_notifications);
        historyIcon = (ImageView) rootView.findViewById(R.id.ico_menu_history);

        // GONE removes the card from the layout. The flag is read only when the view is built, so
        // a later change shows only after the view is recreated.
        if (!SignState.signedFlag) {
            sessionsCard.setVisibility(View.GONE);
        }

        meetingsCard.setOnClickListener(v -> openMeetings(v));
        sessionsCard.setOnClickListener(v -> openSessions(v));
        archiveCard.setOnClickListener(v -> openArchive(v));
        calendarCard.setOnClickListener(v -> openCalendar(v));
        notificationsCard.setOnClickListener(v -> openNotifications(v));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity() is null while the fragment is detached, so the keyboard is hidden only
        // when it is attached.
        if (getActivity() != null) {
            hideKeyboard(getActivity());
        }

        // Any failure is swallowed and the badge keeps its previous state. This covers a missing
        // file, JSON that cannot be parsed, and a null result from Gson that fails at
        // getTotalCount.
        try {
            String decryptedPayloadJSONStr = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherFilePath("MeetingNotificationCountGet"));
            Gson mGson = new Gson();
            clsMeetingNotificationCount meetingNotificationCount = mGson.fromJson(decryptedPayloadJSONStr, clsMeetingNotificationCount.class);
            // A total of zero or below hides the badge entirely; a total of 3 shows the text "3".
            if (meetingNotificationCount.getTotalCount() > 0) {
                // Concatenating with an empty string turns the int into decimal text; passing the
                // int alone would call the setText overload that takes a string resource id.
                counterText.setText("" + meetingNotificationCount.getTotalCount());
                counterText.setVisibility(View.VISIBLE);
            } else {
                counterText.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sync is started on every onStart, so each return to this screen triggers it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // The parent call runs first, so an exception from startSync is discarded without
            // skipping it.
            SyncService.startSync(getActivity());
        } catch (Exception ex) {
            // do nothing
        }
    }
}
