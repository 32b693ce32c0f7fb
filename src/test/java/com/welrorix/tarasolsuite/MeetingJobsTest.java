package com.welrorix.tarasolsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Activities.HomePageTabActivity;
import com.welrorix.tarasolsuite.Activities.MeetingActivity;
import com.welrorix.tarasolsuite.Activities.MeetingListActivity;
import com.welrorix.tarasolsuite.Activities.SessionMeetingActivity;
import com.welrorix.tarasolsuite.Activities.agenda.AgendaItemDetailsTabMeetingActivity;
import com.welrorix.tarasolsuite.Activities.agenda.SessionAgendaItemMeetingActivity;
import com.welrorix.tarasolsuite.Activities.notification.NotificationDetailsMeetingActivity;
import com.welrorix.tarasolsuite.Activities.notification.NotificationListMeetingActivity;
import com.welrorix.tarasolsuite.Fragments.MeetingMenuFragment;
import com.welrorix.tarasolsuite.enums.AttendanceStatus2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void meetingsTabShowsTheUnreadCountAndItsCardsOpenTheMeetingScreens() {
        View menu = meetingMenu("ahmad", "ahmad123");
        assertEquals("3", ((TextView) menu.findViewById(R.id.counter_textView)).getText().toString());
        menu.findViewById(R.id.nav_meetings).performClick();
        assertEquals(MeetingListActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        menu.findViewById(R.id.nav_notifications).performClick();
        assertEquals(NotificationListMeetingActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void editingAMeetingFromTheListSavesIt() {
        View menu = meetingMenu("ahmad", "ahmad123");
        menu.findViewById(R.id.nav_meetings).performClick();
        Activity list = open(MeetingListActivity.class, AppRun.nextStarted());
        shows(list, "Board meeting", "HR committee");
        row(list, "Board meeting").performClick();
        Activity meeting = open(MeetingActivity.class, AppRun.nextStarted());
        EditText subject = meeting.findViewById(R.id.subjectEditText);
        assertTrue(waitFor(() -> subject.getText().toString().equals("Board meeting")));
        subject.setText("Board meeting (revised)");
        meeting.findViewById(R.id.save_item).performClick();
        assertTrue(waitFor(meeting::isFinishing));
        menu.findViewById(R.id.nav_meetings).performClick();
        shows(open(MeetingListActivity.class, AppRun.nextStarted()), "Board meeting (revised)");
    }

    @Test
    public void acceptingAnInvitationFromTheNotificationsSendsTheAnswer() {
        Activity list = after("lina", "lina123", R.id.nav_notifications, NotificationListMeetingActivity.class);
        row(list, "Board meeting").performClick();
        Activity details = open(NotificationDetailsMeetingActivity.class, AppRun.nextStarted());
        assertTrue(waitFor(() -> ((ViewGroup) details.findViewById(R.id.invitationDecisionButtons)).getChildCount() == 3));
        ((ViewGroup) details.findViewById(R.id.invitationDecisionButtons)).getChildAt(0).performClick();
        assertTrue(waitFor(details::isFinishing));
        assertEquals(AttendanceStatus2.getLabel(AttendanceStatus2.Attend, details), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mySessionsListsTheSessionsTheUserOwns() {
        shows(mySessions(), "Board meeting");
    }

    @Test
    public void aSessionShowsItsAgenda() {
        shows(agenda(), "Q1 results");
    }

    @Test
    public void anAgendaItemShowsItsDecisions() {
        row(agenda(), "Q1 results").performClick();
        Activity item = open(AgendaItemDetailsTabMeetingActivity.class, AppRun.nextStarted());
        shows(item, "Q1 results accepted");
    }

    /** Ahmad's sessions screen, opened from the meetings menu. */
    private static Activity mySessions() {
        return after("ahmad", "ahmad123", R.id.nav_sessions, SessionMeetingActivity.class);
    }

    /** The agenda of Ahmad's last board session, opened from his sessions. */
    private static Activity agenda() {
        row(mySessions(), "Board meeting").performClick();
        return open(SessionAgendaItemMeetingActivity.class, AppRun.nextStarted());
    }

    /** The view of the home screen's meetings tab, selected after logging in. */
    private static View meetingMenu(String user, String password) {
        HomePageTabActivity home = AppRun.home(user, password);
        home.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof MeetingMenuFragment) return f.getView();
        throw new AssertionError("no meetings tab");
    }

    /** Logs in and opens a screen from the meetings tab's card. */
    private static <T extends Activity> T after(String user, String password, int card, Class<T> type) {
        meetingMenu(user, password).findViewById(card).performClick();
        return open(type, AppRun.nextStarted());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the screen shows the given texts. */
    private static void shows(Activity screen, String... texts) {
        String[] shown = {""};
        boolean seen = waitFor(() -> {
            shown[0] = texts(screen.getWindow().getDecorView());
            for (String t : texts) if (!shown[0].contains(t)) return false;
            return true;
        });
        assertTrue(shown[0], seen);
    }

    /** The list row that shows the text, once it does. */
    private static View row(Activity screen, String text) {
        shows(screen, text);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    private static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
