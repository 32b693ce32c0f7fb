/*
 * Robolectric tests that drive the correspondence workflow actions the way a user does: finish,
 * recall, resend, next and previous stage, the workflow and route viewers, check-in, unlock and
 * editing from the viewer. Each test logs in through the shared AppRun rule and opens a box or a
 * correspondence with helpers from AppRun and CorrespondenceJobsTest. Robolectric only records the
 * intents the app starts, so each screen a test needs is built from the intent AppRun.nextStarted
 * returns, and that call must follow the tap that started it. Outcomes are polled with waitFor,
 * either through the folder request in listed or through the route entries of a correspondence.
 */
package com.welrorix.tarasolsuite;

import static com.welrorix.tarasolsuite.AppRun.waitFor;
import static com.welrorix.tarasolsuite.CorrespondenceJobsTest.open;
import static com.welrorix.tarasolsuite.CorrespondenceJobsTest.route;
import static com.welrorix.tarasolsuite.CorrespondenceJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Activities.ActionActivity;
import com.welrorix.tarasolsuite.Activities.ComplexRouteActivity;
import com.welrorix.tarasolsuite.Activities.CorrespondenceListActivity;
import com.welrorix.tarasolsuite.Activities.CreateDynamicCorrespondence;
import com.welrorix.tarasolsuite.Activities.NewDes.NewCorrespondenceActivity;
import com.welrorix.tarasolsuite.Activities.WorkFlowViewerRouteActivity;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.requests.ApiRequests;

import io.reactivex.rxjava3.core.Single;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class CorrespondenceWorkflowJobsTest {

    @Rule
    public AppRun app = new AppRun();

    /**
     * Asks the server for the box's correspondences with one request and answers whether any
     * returned document has exactly this subject; only what that single request returns is
     * searched.
     */
    private static boolean listed(MailboxType box, String subject) {
        // A one-element array because the callbacks are lambdas and cannot assign a local; it
        // stays null until the Single delivers either its value or its error.
        Object[] out = new Object[1];
        Single<?> request = ApiRequests.loadFolderCorrespondences(box, 1, "", 25);
        request.subscribe(v -> out[0] = v, e -> out[0] = e);
        waitFor(() -> out[0] != null);
        // A failed request fails the test with the server error as the cause, instead of reading
        // as "not listed" and letting a negative wait pass by accident.
        if (out[0] instanceof Throwable) throw new AssertionError((Throwable) out[0]);
        // Matches the full subject exactly, whereas the cards on screen are found by their
        // shortened text, such as "Contract renewal - Acme Suppli...".
        return ((com.welrorix.tarasolsuite.Model.clsCorrespondenceHeader) out[0]).getDocuments().stream().anyMatch(d -> subject.equals(d.getSubject()));
    }

    /** Logs in, opens the box from its home row, long-presses the card showing the subject and picks the menu item. */
    private static void longPressItem(String user, String box, String subject, int item) throws Exception {
        // The password is always the user name followed by "123", so "lina" logs in with
        // "lina123".
        AppRun.tapRow(AppRun.home(user, user + "123").findViewById(R.id.child_recyclerView), box);
        // The list screen is built from the intent the row tap started, so this must follow
        // tapRow.
        CorrespondenceListActivity list = Robolectric.buildActivity(CorrespondenceListActivity.class, AppRun.nextStarted()).setup().get();
        RecyclerView cards = list.findViewById(R.id.correspondence_recyclerView);
        AppRun.longPressRow(cards, subject);
        AppRun.tapPopupItem(item);
    }

    @Test
    public void finishThroughTheActionScreenClosesTheCorrespondence() throws Exception {
        // The card is found by the shortened subject it shows, while the check below uses the full
        // subject the server holds.
        longPressItem("lina", "Incoming", "Contract renewal - Acme Suppli...", R.id.finish_item);
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, AppRun.nextStarted()).setup().get();
        AppRun.tap(action.findViewById(R.id.procedure_toolbar_item));
        // Passes once the incoming box no longer returns the finished correspondence; the save
        // happens only when the action screen's procedure item is tapped.
        waitFor(() -> !listed(MailboxType.inComing, "Contract renewal - Acme Supplies"));
    }

    @Test
    public void recallBringsTheSentCorrespondenceBack() throws Exception {
        longPressItem("ahmad", "Sent items", "Staff training schedule", R.id.recall_item);
        // After the recall, the sender's internal box must list the correspondence again.
        waitFor(() -> listed(MailboxType.internal, "Staff training schedule"));
    }

    @Test
    public void resendSendsTheSentCorrespondenceToAnotherRecipient() throws Exception {
        longPressItem("lina", "Sent items", "Customer complaint #4411 - del...", R.id.resend_item);
        android.app.Activity action = CorrespondenceJobsTest.action();
        CorrespondenceJobsTest.pick(action, R.id.resend_multi_selection, "Sara");
        CorrespondenceJobsTest.send(action);
        // The route of C6 is polled until one entry starts with the forward to the recipient
        // picked by name above.
        waitFor(() -> route("C6").stream().anyMatch(e -> e.startsWith("Forward Sara Haddad")));
    }

    @Test
    public void nextStageMovesTheCorrespondenceOn() {
        AppRun.tapMenu(open("sara", "Internal", "Travel policy revision"), R.id.next_item);
        // Moving a stage needs the confirmation answered; without it the route never gains the
        // entry.
        CorrespondenceJobsTest.confirm();
        // An exact entry match, so the two spaces before the stage name are part of what is
        // expected.
        waitFor(() -> route("C9").contains("Next step  Stage 2"));
    }

    @Test
    public void previousStageMovesTheCorrespondenceBack() {
        AppRun.tapMenu(open("omar", "Internal", "Overtime rules"), R.id.Previous_item);
        CorrespondenceJobsTest.confirm();
        waitFor(() -> route("C10").contains("Previous step  Stage 1"));
    }

    @Test
    public void theWorkflowItemShowsTheWorkflow() {
        // The workflow viewer is checked by its title, which carries the correspondence's
        // reference number.
        AppRun.tapMenu(open("sara", "Internal", "Procurement thresholds"), R.id.workflow_route_item);
        android.app.Activity workflow = Robolectric.buildActivity(WorkFlowViewerRouteActivity.class, AppRun.nextStarted()).setup().get();
        waitFor(() -> "Route of MEMO-2025-0105".equals(((TextView) workflow.findViewById(R.id.workFlowName)).getText().toString()));
    }

    @Test
    public void theRouteItemOpensTheComplexRoute() {
        AppRun.tapMenu(open("sara", "Internal", "Procurement thresholds"), R.id.route_item);
        android.app.Activity route = Robolectric.buildActivity(ComplexRouteActivity.class, AppRun.nextStarted()).setup().get();
        waitFor(() -> texts(route.getWindow().getDecorView()).contains("MEMO-2025-0105"));
        // Checked only after the reference shows; the route table's headers must each appear as
        // the whole text of some view.
        assertTrue(texts(route.getWindow().getDecorView()).containsAll(List.of("From", "To", "Action")));
    }

    @Test
    public void checkInReleasesTheCheckedOutCorrespondence() {
        // Check-in needs no confirmation, unlike the unlock below on the same correspondence.
        AppRun.tapMenu(open("omar", "Internal", "Payroll calendar"), R.id.CheckIn);
        waitFor(() -> route("C13").stream().anyMatch(e -> e.startsWith("Check in")));
    }

    @Test
    public void unlockReleasesTheLockedCorrespondence() {
        AppRun.tapMenu(open("omar", "Internal", "Payroll calendar"), R.id.unlock);
        CorrespondenceJobsTest.confirm();
        waitFor(() -> route("C13").stream().anyMatch(e -> e.startsWith("Unlock")));
    }

    @Test
    public void updateFromTheViewerSavesTheEditedSubject() {
        // The complaint is opened by its reference; the update menu item is on the viewer screen.
        NewCorrespondenceActivity viewer = (NewCorrespondenceActivity) open("ahmad", "Complaints", "CMP-2025-0007");
        AppRun.tapMenu(viewer, R.id.update_correspondence);
        CreateDynamicCorrespondence form = Robolectric.buildActivity(CreateDynamicCorrespondence.class, AppRun.nextStarted()).setup().get();
        List<EditText> fields = new ArrayList<>();
        // Waits for the dynamic form to build a field already holding the current subject, which
        // starts with "Customer complaint".
        waitFor(() -> CorrespondenceDocumentJobsTest.edits(form.findViewById(R.id.form_layout), fields).stream().anyMatch(f -> f.getText().toString().startsWith("Customer complaint")));
        EditText subject = fields.stream().filter(f -> f.getText().toString().startsWith("Customer complaint")).findFirst().get();
        assertTrue("the subject is not editable", subject.isEnabled());
        subject.setText("Refund complaint answered");
        AppRun.tap(form.findViewById(R.id.save_button));
        // The form closes itself after saving, so its finishing marks the end of the save.
        waitFor(form::isFinishing);
        // Checked once rather than polled, because the form finishing already followed the save.
        assertTrue(listed(MailboxType.complaint, "Refund complaint answered"));
    }

    @Test
    public void theDueDatePickerOpensOnTheDecemberDatePickedBefore() {
        NewCorrespondenceActivity viewer = (NewCorrespondenceActivity) open("ahmad", "Complaints", "CMP-2025-0007");
        AppRun.tapMenu(viewer, R.id.update_correspondence);
        CreateDynamicCorrespondence form = Robolectric.buildActivity(CreateDynamicCorrespondence.class, AppRun.nextStarted()).setup().get();
        View[] due = new View[1];
        // The due date field is found by its tag once the form has built it; the array lets the
        // lambda hand the view out.
        waitFor(() -> (due[0] = form.findViewById(R.id.form_layout).findViewWithTag("Due date")) != null);
        // the picker's day, month and year wheels, once the picker the tap opened shows
        Supplier<ViewGroup> wheels = () -> {
            // Remembers the dialog showing before the tap and waits for a newer one, so the
            // supplier must be called after the tap that opens the picker.
            Dialog shown = ShadowDialog.getLatestDialog();
            waitFor(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
            // The wheels sit in the dialog's custom frame; this test uses child 0 as the day, 1 as
            // the month and 2 as the year.
            return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        };
        // the holder picks 15 December of next year, then opens the picker again; the field ignores taps within
        // half a second of its last one (from the clock's start too), so each tap comes a second later
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.tap(due[0]);
        ViewGroup picker = wheels.get();
        ((NumberPicker) picker.getChildAt(2)).setValue(year);
        ((NumberPicker) picker.getChildAt(1)).setValue(Calendar.DECEMBER);
        ((NumberPicker) picker.getChildAt(0)).setValue(15);
        // Confirms the picked date with the dialog's positive button.
        AppRun.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // With the current year Y, the field must read "15/12/" followed by Y+1.
        waitFor(() -> AppRun.shows(due[0], "15/12/" + year));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.tap(due[0]);
        ViewGroup again = wheels.get();
        // The reopened picker must start on the stored day, month and year, compared in that
        // order.
        assertEquals(List.of(15, Calendar.DECEMBER, year), List.of(((NumberPicker) again.getChildAt(0)).getValue(),
                ((NumberPicker) again.getChildAt(1)).getValue(), ((NumberPicker) again.getChildAt(2)).getValue()));
    }
}
