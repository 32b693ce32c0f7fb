/*
 * Robolectric tests for the meeting module, reached from the home screen's meetings tab: its
 * counter and cards, the meeting list, the creation form, sessions and their agendas, invitation,
 * voting and room notifications, preparation, invitations, room reservation and comments.
 * Navigation goes through private helpers: meetingMenu logs in and selects the tab, after taps one
 * of its cards, open builds the started screen, and row and shows find rows and texts on screen.
 * Each helper builds screens from the intent AppRun.nextStarted returns, so it must be called
 * right after the tap that started that screen. Results are checked on screen, in toasts, and in
 * the records app.server keeps, read by collection, field and value.
 */
package com.welrorix.tarasolsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import com.welrorix.tarasolsuite.Activities.HomePageTabActivity;
import com.welrorix.tarasolsuite.Activities.MeetingActivity;
import com.welrorix.tarasolsuite.Activities.MeetingCreateActivity;
import com.welrorix.tarasolsuite.Activities.MeetingListActivity;
import com.welrorix.tarasolsuite.Activities.SessionMeetingActivity;
import com.welrorix.tarasolsuite.Activities.agenda.AgendaItemDetailsTabMeetingActivity;
import com.welrorix.tarasolsuite.Activities.agenda.SessionAgendaItemMeetingActivity;
import com.welrorix.tarasolsuite.Activities.notification.NotificationDetailsMeetingActivity;
import com.welrorix.tarasolsuite.Activities.notification.NotificationListMeetingActivity;
import com.welrorix.tarasolsuite.Activities.session.ArchiveMeetingActivity;
import com.welrorix.tarasolsuite.Fragments.CommentFragment;
import com.welrorix.tarasolsuite.Fragments.MeetingMenuFragment;
import com.welrorix.tarasolsuite.Fragments.SessionListFragment;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.enums.AttendanceStatus2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void meetingsTabShowsTheUnreadCountAndItsCardsOpenTheMeetingScreens() {
        View menu = meetingMenu("ahmad", "ahmad123");
        // The meetings tab shows the counter for ahmad as "3".
        assertEquals("3", ((TextView) menu.findViewById(R.id.counter_textView)).getText().toString());
        AppRun.tap(menu.findViewById(R.id.nav_meetings));
        // Only the started intent is checked here; no meeting screen is built.
        assertEquals(MeetingListActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        AppRun.tap(menu.findViewById(R.id.nav_notifications));
        assertEquals(NotificationListMeetingActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void editingAMeetingFromTheListSavesIt() {
        View menu = meetingMenu("ahmad", "ahmad123");
        AppRun.tap(menu.findViewById(R.id.nav_meetings));
        Activity list = open(MeetingListActivity.class, AppRun.nextStarted());
        // Both meetings must be listed before a row is tapped.
        shows(list, "Board meeting", "HR committee");
        AppRun.tap(row(list, "Board meeting"));
        Activity meeting = open(MeetingActivity.class, AppRun.nextStarted());
        EditText subject = meeting.findViewById(R.id.subjectEditText);
        AppRun.waitFor(() -> subject.getText().toString().equals("Board meeting"));
        // The label is compared exactly, including the trailing space after the asterisk.
        assertEquals("Subject * ", ((TextView) meeting.findViewById(R.id.subjectTextView)).getText().toString());
        subject.setText("Board meeting (revised)");
        AppRun.tap(meeting.findViewById(R.id.save_item));
        // Saving closes the meeting screen, which is what the wait below relies on.
        AppRun.waitFor(meeting::isFinishing);
        // pulled down, the list shows the saved subject in the meeting's one row; a second on, no other page 1 came
        AppRun.pullDown(list.findViewById(R.id.swipeRefreshLayout));
        shows(list, "Board meeting (revised)", "HR committee");
        CorrespondenceJobsTest.idle(20);
        // Two rows: each of the two meetings once, with no duplicate rows left by the refresh.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void creatingAMeetingFromTheArabicListStoresItInTheDefaultRoom() {
        AppSettings.setLanguageList("0"); // the add button shows only in Arabic
        // after logs in and opens the meeting list; the add button is tapped on that list.
        AppRun.tap(after("ahmad", "ahmad123", R.id.nav_meetings, MeetingListActivity.class).findViewById(R.id.add_meeting));
        Activity form = open(MeetingCreateActivity.class, AppRun.nextStarted());
        AppRun.waitFor(() -> !form.findViewById(R.id.progressBar).isShown()); // the default meeting is bound after the rooms
        ((EditText) form.findViewById(R.id.subjectEditText)).setText("Budget review");
        AppRun.tap(form.findViewById(R.id.save_item));
        AppRun.waitFor(form::isFinishing);
        // Reads the stored meeting back by its subject to check what the form sent along with it.
        JsonObject meeting = app.server.record("meetings", "Subject", "Budget review");
        // The room was never picked in the form, so "R1" comes from the default meeting bound
        // after the rooms load.
        assertEquals("R1", meeting.get("Room").getAsString());
        assertEquals("ahmad", meeting.get("Owner").getAsString());
    }

    @Test
    public void aSessionFromItsMeetingsSessionsTabOpensItsAgendaWithItsTimes() {
        Activity list = after("ahmad", "ahmad123", R.id.nav_meetings, MeetingListActivity.class);
        AppRun.tap(row(list, "Board meeting"));
        MeetingActivity meeting = open(MeetingActivity.class, AppRun.nextStarted());
        // Tab index 1 of the meeting screen holds the sessions list.
        AppRun.tap(((TabLayout) meeting.findViewById(R.id.tab_layout)).getTabAt(1).view);
        RecyclerView sessions = null;
        for (Fragment f : meeting.getSupportFragmentManager().getFragments())
            if (f instanceof SessionListFragment) sessions = f.getView().findViewById(R.id.recyclerView);
        // The session's stored start time is formatted the way the row shows it ("dd/MM/yyyy
        // HH:mm", US locale), so the row is found from the record itself.
        long start = app.server.record("sessions", "UID", "S2").get("T").getAsLong();
        AppRun.tapRow(sessions, new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(start));
        Activity agenda = open(SessionAgendaItemMeetingActivity.class, AppRun.nextStarted());
        // The agenda must show the session's start and end as 12-hour times.
        assertEquals("10:00 AM", ((TextView) agenda.findViewById(R.id.textView_from)).getText().toString());
        assertEquals("12:00 PM", ((TextView) agenda.findViewById(R.id.textView_to)).getText().toString());
    }

    @Test
    public void acceptingAnInvitationFromTheNotificationsSendsTheAnswer() {
        Activity details = notification("lina", "lina123", "Board meeting");
        ViewGroup attend = details.findViewById(R.id.invitationDecisionButtons);
        // Waits for the three invitation answers to be built; the first is the one for attending.
        AppRun.waitFor(() -> attend.getChildCount() == 3);
        AppRun.tap(attend.getChildAt(0));
        AppRun.waitFor(details::isFinishing);
        // The toast must carry the localized label of the attend status.
        assertEquals(AttendanceStatus2.getLabel(AttendanceStatus2.Attend, details), ShadowToast.getTextOfLatestToast());
        // The server stores each invitee's answer under the session's Attend object, keyed by user
        // name, as the status's flag value.
        assertEquals((int) AttendanceStatus2.toFlag(AttendanceStatus2.Attend),
                app.server.record("sessions", "UID", "S2").getAsJsonObject("Attend").get("lina").getAsInt());
    }

    @Test
    public void votingFromItsNotificationRecordsTheVoteAndOpensTheAgendaItem() {
        // "Vote on" only needs to be part of the row's text, since rows are matched by substring.
        Activity details = notification("ahmad", "ahmad123", "Vote on");
        AppRun.waitFor(() -> details.findViewById(R.id.radioGroup_votingOptions) != null); // the voting fragment comes with the details
        ViewGroup options = details.findViewById(R.id.radioGroup_votingOptions);
        // The first of the three voting options is the one the server stores as O1.
        AppRun.waitFor(() -> options.getChildCount() == 3);
        AppRun.tap(options.getChildAt(0));
        AppRun.tap(details.findViewById(R.id.addVotingAnswer_Btn));
        // After the vote is sent, the screen must show the voting warning text.
        shows(details, details.getString(R.string.votingWarning));
        assertEquals("O1", app.server.record("meetingDecisions", "DecisionID", "MD1").getAsJsonObject("Votes").get("ahmad").getAsString());
        // The first button in the session buttons group opens the agenda item.
        AppRun.tap(((ViewGroup) details.findViewById(R.id.openButtonsSessionButton)).getChildAt(0));
        assertEquals(AgendaItemDetailsTabMeetingActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void confirmingARoomReservationFromItsNotification() {
        Activity details = notification("ahmad", "ahmad123", "Room reservation request");
        ViewGroup room = details.findViewById(R.id.RoomDecisionButtons);
        AppRun.waitFor(() -> room.getChildCount() == 2);
        // A room reservation notification builds no invitation answers, only its two room buttons.
        assertEquals(0, ((ViewGroup) details.findViewById(R.id.invitationDecisionButtons)).getChildCount());
        assertTrue(room.getChildAt(1).isShown());
        AppRun.tap(room.getChildAt(0));
        shows(details, "Confirmed");
        // Confirming from the notification stores 3 as the session's Reserve value; sending a
        // reservation from the room dialog stores 2.
        assertEquals(3, app.server.record("sessions", "UID", "S3").get("Reserve").getAsInt());
    }

    @Test
    public void sessionsListShowsTheUpcomingSessionsAndTheArchiveThePastOnes() {
        View menu = meetingMenu("ahmad", "ahmad123");
        AppRun.tap(menu.findViewById(R.id.nav_sessions));
        Activity sessions = open(SessionMeetingActivity.class, AppRun.nextStarted());
        shows(sessions, "Board meeting");
        // the list's loading row stays until the empty next page ends paging
        AppRun.waitFor(() -> ((RecyclerView) sessions.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        // The menu view from the home screen is reused; tapping its archive card starts the
        // archive screen.
        AppRun.tap(menu.findViewById(R.id.nav_archive));
        Activity archive = open(ArchiveMeetingActivity.class, AppRun.nextStarted());
        // The row is taken as soon as it shows, then the wait below checks the archive holds only
        // that one row.
        View past = row(archive, "Board meeting");
        AppRun.waitFor(() -> ((RecyclerView) archive.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        AppRun.tap(past);
        Activity agenda = open(SessionAgendaItemMeetingActivity.class, AppRun.nextStarted());
        assertEquals("10:00 AM", ((TextView) agenda.findViewById(R.id.textView_from)).getText().toString());
        assertEquals("12:00 PM", ((TextView) agenda.findViewById(R.id.textView_to)).getText().toString());
        // An agenda item row opens its details, which must show the recorded decision.
        AppRun.tap(row(agenda, "Q1 results"));
        shows(open(AgendaItemDetailsTabMeetingActivity.class, AppRun.nextStarted()), "Q1 results accepted");
    }

    @Test
    public void cancellingThePreparationTellsTheInviteesAndPreparingAgainShowsTheRoomAndInvitationButtons() {
        Activity agenda = agenda("ahmad", "ahmad123");
        Button prepare = agenda.findViewById(R.id.button_prepare);
        // The session starts out prepared, so the button offers cancelling the preparation.
        assertEquals(agenda.getString(R.string.cancel_preparation), prepare.getText().toString());
        AppRun.tap(prepare);
        Dialog dialog = dialog(R.id.checkboxByMeeting);
        // Ticking this box is what makes the cancel notify the invitees, checked below through
        // lina's notifications.
        AppRun.tap(dialog.findViewById(R.id.checkboxByMeeting));
        AppRun.tap(dialog.findViewById(R.id.add_to_folder_btn));
        // The same button flips to "prepare" once the cancel is done.
        AppRun.waitFor(() -> prepare.getText().toString().equals(agenda.getString(R.string.prepare)));
        assertEquals(1, app.server.record("sessions", "UID", "S2").get("Status").getAsInt());
        assertTrue(app.server.records("meetingNotifications", "User", "lina").stream().anyMatch(n -> n.get("Action").getAsInt() == 51));
        // While unprepared the room button is hidden; preparing again is what brings it back.
        assertTrue(!agenda.findViewById(R.id.button_room).isShown());
        AppRun.tap(prepare);
        AppRun.waitFor(() -> agenda.findViewById(R.id.button_room).isShown());
        // The second tap re-prepares the session, storing Status 2 where the cancel stored 1.
        assertEquals(2, app.server.record("sessions", "UID", "S2").get("Status").getAsInt());
    }

    @Test
    public void invitationsAreSentByTheMeetingSystemAndByEmail() {
        Activity agenda = agenda("ahmad", "ahmad123");
        AppRun.tap(agenda.findViewById(R.id.button_send_invitation));
        Dialog dialog = dialog(R.id.text_message);
        TextView message = dialog.findViewById(R.id.text_message);
        // The dialog's message reads this text before either send button is tapped.
        assertEquals("The invitations were sent through the meeting system.", message.getText().toString());
        AppRun.tap(dialog.findViewById(R.id.btn_by_meeting_system));
        AppRun.waitFor(() -> message.getText().toString().contains("sent to 3 invitees"));
        // Counts lina's invitation notifications (action 50) after sending; exactly two must
        // exist.
        assertEquals(2, app.server.records("meetingNotifications", "User", "lina").stream().filter(n -> n.get("Action").getAsInt() == 50).count());
        AppRun.tap(dialog.findViewById(R.id.btn_by_email));
        AppRun.waitFor(() -> message.getText().toString().contains("e-mailed to 3 invitees"));
        // Only bit 0x40 of Status is checked, so other bits may be set; a status of 0x42 passes
        // because 0x42 & 0x40 is 0x40.
        assertEquals(0x40, app.server.record("sessions", "UID", "S2").get("Status").getAsInt() & 0x40);
    }

    @Test
    public void theRoomIsCheckedMovedAndReserved() {
        Activity agenda = agenda("ahmad", "ahmad123");
        AppRun.tap(agenda.findViewById(R.id.button_room));
        Dialog dialog = dialog(R.id.date_text);
        String day = ((TextView) dialog.findViewById(R.id.date_text)).getText().toString();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(app.server.record("sessions", "UID", "S2").get("T").getAsLong());
        // The dialog opens on the session's own day, formatted from the stored start time.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date.getTime()), day);
        TextView duration = dialog.findViewById(R.id.duration_text);
        assertEquals("02:00", duration.getText().toString());
        // the same day a year on, at the time and for the length the pickers show
        date.add(Calendar.YEAR, 1);
        AppRun.tap(dialog.findViewById(R.id.date_text));
        // Only the year is changed; the following pick() calls confirm the time and length pickers
        // as they show.
        CorrespondenceActionsJobsTest.pickYear(date.get(Calendar.YEAR));
        AppRun.tap(dialog.findViewById(R.id.time_text));
        CorrespondenceActionsJobsTest.pick();
        AppRun.tap(duration);
        CorrespondenceActionsJobsTest.pick();
        Spinner rooms = dialog.findViewById(R.id.rooms_spinner);
        assertTrue(rooms.isShown() && rooms.isEnabled());
        // Index 1 of the rooms list is the room stored as "R2" below.
        rooms.setSelection(1);
        // Availability is checked before updating.
        AppRun.tap(dialog.findViewById(R.id.btn_check_availability));
        AppRun.tap(dialog.findViewById(R.id.btn_update));
        AppRun.waitFor(() -> agenda.getString(R.string.successfully_updated).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject session = app.server.record("sessions", "UID", "S2");
        assertEquals("R2", session.get("Room").getAsString());
        // The stored start must equal the old start moved on one year, so the time and day the
        // pickers confirmed must be unchanged.
        assertEquals(date.getTimeInMillis(), session.get("T").getAsLong());
        // The stored duration must match the text the duration field shows after its picker was
        // confirmed.
        assertEquals(duration.getText().toString(), session.get("Duration").getAsString());
        AppRun.tap(dialog.findViewById(R.id.btn_send_reserve));
        // The cancel button showing marks the reservation as sent.
        AppRun.waitFor(() -> dialog.findViewById(R.id.btn_cancel_reserve).isShown());
        assertEquals(2, app.server.record("sessions", "UID", "S2").get("Reserve").getAsInt());
        // The owner gets a notification with action 54 for this session.
        assertTrue(app.server.records("meetingNotifications", "User", "ahmad").stream()
                .anyMatch(n -> n.get("Action").getAsInt() == 54 && n.get("Session").getAsString().equals("S2")));
    }

    @Test
    public void aCommentWithoutUsersIsSeenByAnotherParticipant() {
        View comments = comments("sara", "sara123");
        EditText text = comments.findViewById(R.id.commentValue);
        text.setText("Figures look right");
        AppRun.tap(comments.findViewById(R.id.send_comment_btn));
        // Sent once the field clears and the comment appears in the list.
        AppRun.waitFor(() -> text.getText().length() == 0 && texts(comments).contains("Figures look right"));
        assertEquals(0, app.server.record("comments", "Text", "Figures look right").getAsJsonArray("Users").size());
        // sent to all (type 0), not as a comment directed to the selected users (type 1)
        assertEquals(0, app.server.record("comments", "Text", "Figures look right").get("CommentType").getAsInt());
        // Another participant opens the same item's comments and must see the text.
        View seen = comments("lina", "lina123");
        AppRun.waitFor(() -> texts(seen).contains("Figures look right"));
    }

    /** The details of the user's meeting notification whose row shows the text, opened from the notifications card. */
    private static Activity notification(String user, String password, String text) {
        // The notifications card opens the list; the row is found by text it contains.
        Activity list = after(user, password, R.id.nav_notifications, NotificationListMeetingActivity.class);
        AppRun.tap(row(list, text));
        return open(NotificationDetailsMeetingActivity.class, AppRun.nextStarted());
    }

    /** The agenda of the user's next board session (the list of the sessions the user owns is newest first). */
    private static Activity agenda(String user, String password) {
        // The first row showing "Board meeting" is taken, which is the next session because the
        // list is newest first.
        Activity sessions = after(user, password, R.id.nav_sessions, SessionMeetingActivity.class);
        AppRun.tap(row(sessions, "Board meeting"));
        return open(SessionAgendaItemMeetingActivity.class, AppRun.nextStarted());
    }

    /** The comments tab of the Q1 results item of the last board session, opened from the archive. */
    private static View comments(String user, String password) {
        Activity archive = after(user, password, R.id.nav_archive, ArchiveMeetingActivity.class);
        AppRun.tap(row(archive, "Board meeting"));
        // From the archived session's agenda, the Q1 results item is opened.
        AppRun.tap(row(open(SessionAgendaItemMeetingActivity.class, AppRun.nextStarted()), "Q1 results"));
        AgendaItemDetailsTabMeetingActivity item = open(AgendaItemDetailsTabMeetingActivity.class, AppRun.nextStarted());
        // Tab index 2 of the item's details holds the comments.
        AppRun.tap(((TabLayout) item.findViewById(R.id.tab_layout)).getTabAt(2).view);
        View[] page = new View[1];
        AppRun.waitFor(() -> {
            // The comment fragment is searched again on each poll, because its view may not exist
            // yet right after the tab tap.
            for (Fragment f : item.getSupportFragmentManager().getFragments())
                if (f instanceof CommentFragment && f.getView() != null && f.getView().findViewById(R.id.send_comment_btn).isShown()) page[0] = f.getView();
            // Waits until the send button also has a click listener, so a later tap on it is
            // handled.
            return page[0] != null && page[0].findViewById(R.id.send_comment_btn).hasOnClickListeners();
        });
        return page[0];
    }

    /** The dialog that shows the view, once it is open. */
    private static Dialog dialog(int view) {
        // Waits for the newest dialog that contains the view, so a dialog left open from an
        // earlier step is not returned.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(view) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The view of the home screen's meetings tab, selected after logging in. */
    private static View meetingMenu(String user, String password) {
        HomePageTabActivity home = AppRun.home(user, password);
        // Tab index 1 of the home screen is the meetings tab.
        AppRun.tap(home.tabLayout.getTabAt(1).view);
        // Idles the main looper so the tab's fragment is created and has a view before the search.
        shadowOf(Looper.getMainLooper()).idle();
        // Only a MeetingMenuFragment is looked for; any other fragment on home is skipped.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof MeetingMenuFragment) return f.getView();
        throw new AssertionError("no meetings tab");
    }

    /** Logs in and opens a screen from the meetings tab's card. */
    private static <T extends Activity> T after(String user, String password, int card, Class<T> type) {
        AppRun.tap(meetingMenu(user, password).findViewById(card));
        return open(type, AppRun.nextStarted());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails with both class names when the tap started a different screen, before the screen
        // is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the screen shows the given texts. */
    private static void shows(Activity screen, String... texts) {
        AppRun.waitFor(() -> {
            // Gathers every text in the screen's view tree into one string and waits until each
            // given text occurs in it.
            String shown = texts(screen.getWindow().getDecorView());
            for (String t : texts) if (!shown.contains(t)) return false;
            return true;
        });
    }

    /** The list row that shows the text, once it does. */
    private static View row(Activity screen, String text) {
        shows(screen, text);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Only rows currently attached to the RecyclerView are searched, so the row must be laid
        // out on screen; each screen passed in uses the id recyclerView for its list.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }

    private static String texts(View v) {
        // A TextView, including a button or edit field, ends with a newline, so a searched text
        // can't match across two views unless it contains a newline itself.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        // Other views that are not groups add nothing.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }
}
