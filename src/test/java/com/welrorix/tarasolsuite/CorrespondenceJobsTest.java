/*
 * Robolectric tests of the mailbox flow, with static helpers that the document tests reuse. A user
 * logs in, opens a mailbox row, lists its correspondences, opens one in the viewer and drives the
 * viewer's menu: note, route image, comments, approve, forward, send to, send back and links.
 * Navigation goes from AppRun.home to openRow to open or openViewer, and the action-screen steps
 * go from action to pick to send, which ends in confirm. Each started screen is built by hand from
 * AppRun.nextStarted(), so helpers must be called in the order their taps start screens. Waiting
 * works by polling: idle advances the main looper and sleeps, waitFor repeats it until a text
 * shows, and route blocks until the server's route history call ends.
 */
package com.welrorix.tarasolsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Activities.ActionActivity;
import com.welrorix.tarasolsuite.Activities.CommentTaskActivity;
import com.welrorix.tarasolsuite.Activities.CorrespondenceListActivity;
import com.welrorix.tarasolsuite.Activities.HomePageTabActivity;
import com.welrorix.tarasolsuite.Activities.NewDes.NewCorrespondenceActivity;
import com.welrorix.tarasolsuite.Activities.ViewAttachmentActivity;
import com.welrorix.tarasolsuite.requests.ApiRequests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CorrespondenceJobsTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void homeShowsTheMailboxRowsWithTheirCounters() {
        // Each row's counter is the text just after its name, so the name's index plus one reads
        // it; for example, "Internal" is expected to show 2.
        List<String> rows = waitFor(AppRun.home("ahmad", "ahmad123"), R.id.child_recyclerView, "Complaints");
        assertEquals("2", rows.get(rows.indexOf("Internal") + 1));
        assertEquals("1", rows.get(rows.indexOf("Complaints") + 1));
    }

    @Test
    public void aMailboxRowListsItsCorrespondences() {
        CorrespondenceListActivity list = openRow(AppRun.home("ahmad", "ahmad123"), "Internal");
        // Waits until one subject appears, then checks for another subject in that same snapshot
        // of the list.
        List<String> shown = waitFor(list, R.id.correspondence_recyclerView, "Hiring plan for Q3");
        assertTrue(shown.toString(), shown.contains("Budget approval request 2025"));
    }

    @Test
    public void theNotificationsRowListsTheUsersNotifications() {
        CorrespondenceListActivity list = openRow(AppRun.home("ahmad", "ahmad123"), "Notifications");
        List<String> shown = waitFor(list, R.id.correspondence_recyclerView, "New letter from Omar Nasser: IT security policy update");
        assertTrue(shown.toString(), shown.contains("New memo from Sara Haddad: Budget approval request 2025"));
    }

    @Test
    public void tappingACorrespondenceOpensItsPdf() {
        Activity viewer = openViewer();
        // The viewer counts as loaded when the PDF view is visible and the loading layout is gone.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.pdfView).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.loadingTextLayout).getVisibility());
    }

    @Test
    public void theShowNoteItemShowsTheNote() {
        AppRun.tapMenu(openViewer(), R.id.show_note_item);
        TextView note = ShadowDialog.getLatestDialog().findViewById(R.id.note_textView);
        assertEquals("For your approval", note.getText().toString());
    }

    @Test
    public void theRouteItemShowsTheRouteImage() {
        AppRun.tapMenu(openViewer(), R.id.route_item);
        Activity route = Robolectric.buildActivity(ViewAttachmentActivity.class, AppRun.nextStarted()).setup().get();
        // A drawable on the image view shows that the route image was loaded into the attachment
        // screen.
        assertNotNull(((ImageView) route.findViewById(R.id.image_attachments)).getDrawable());
    }

    @Test
    public void theCommentsItemListsTheCorrespondencesComments() {
        AppRun.tapMenu(openViewer(), R.id.comment);
        Activity comments = Robolectric.buildActivity(CommentTaskActivity.class, AppRun.nextStarted()).setup().get();
        // android.R.id.content covers the whole screen, so the comment can sit anywhere within it.
        waitFor(comments, android.R.id.content, "The totals match the ledger.");
    }

    @Test
    public void approveFromTheViewerApprovesTheCorrespondence() {
        AppRun.tapMenu(openViewer(), R.id.approve_item);
        // action() builds the screen that the approve tap started; send picks a sign type and a
        // password where they are asked for, taps send and confirms.
        send(action());
        // Route lines start with the action name, so any step beginning with Approve shows that
        // the approval reached the server.
        AppRun.waitFor(() -> route("C1").stream().anyMatch(e -> e.startsWith("Approve")));
    }

    @Test
    public void approveWithAWrongSignaturePinShowsTheServersMessage() {
        // omar signs digitally: approve asks for his signature PIN
        AppRun.tapMenu(open("omar", "Internal", "Staff training schedule"), R.id.approve_item);
        Activity action = action();
        ((android.widget.Spinner) action.findViewById(R.id.sign_typeSpinner)).setSelection(1);
        ((android.widget.EditText) action.findViewById(R.id.ds_pin_editText)).setText("9999");
        idle(2);
        AppRun.tap(action.findViewById(R.id.procedure_toolbar_item));
        // After confirm taps the dialog's approve button, the wait holds until the latest dialog
        // is shown and carries the server's message.
        confirm();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The PIN is wrong"));
        // No Approve step may reach the route after the PIN is rejected.
        assertFalse(route("C7").stream().anyMatch(e -> e.startsWith("Approve")));
    }

    @Test
    public void forwardFromTheViewerSendsTheCorrespondenceOn() {
        AppRun.tapMenu(open("lina", "Internal", "Archive retention rules"), R.id.forward_item);
        Activity action = action();
        // pick matches part of a name, so "Omar" finds the row for Omar Nasser, the name the route
        // line later shows.
        pick(action, R.id.forward_multi_selection, "Omar");
        send(action);
        AppRun.waitFor(() -> route("C14").stream().anyMatch(e -> e.startsWith("Forward Omar Nasser")));
    }

    @Test
    public void sendToFromTheViewerSendsACopy() {
        AppRun.tapMenu(open("sara", "Incoming", "Annual audit report 2024"), R.id.send_to_item);
        Activity action = action();
        pick(action, R.id.copy_to_multi_selection, "Lina");
        send(action);
        AppRun.waitFor(() -> route("C4").stream().anyMatch(e -> e.startsWith("Copy to Lina Khoury")));
    }

    @Test
    public void sendBackFromTheViewerReturnsTheCorrespondenceToItsSender() {
        AppRun.tapMenu(open("lina", "Internal", "Leave request of a new hire"), R.id.send_back_item);
        confirm();
        // The send-back is expected on the server as a forward step to the sender, Omar Nasser
        // here.
        AppRun.waitFor(() -> route("C12").stream().anyMatch(e -> e.startsWith("Forward Omar Nasser")));
    }

    @Test
    public void aLinkFromTheViewerOpensTheLinkedCorrespondence() {
        AppRun.tapMenu(openViewer(), R.id.links_item);
        Dialog links = ShadowDialog.getLatestDialog();
        AppRun.tapRow((RecyclerView) links.findViewById(R.id.icons_recyclerView), "Annual audit report 2024");
        // The links dialog must have shown the linked item rather than its empty-list text.
        assertFalse(AppRun.shows(links.getWindow().getDecorView(), "No items"));
        showsDetails(Robolectric.buildActivity(NewCorrespondenceActivity.class, AppRun.nextStarted()).setup().get(), "Annual audit report 2024");
    }

    /** Once the viewer has loaded, its details item lists the subject of the correspondence it shows. */
    static void showsDetails(Activity viewer, String subject) {
        // One hundred idle steps advance the looper two seconds and sleep five seconds of real
        // time before the details item is tapped.
        idle(100);
        AppRun.tapMenu(viewer, R.id.meta_data_item);
        AppRun.waitFor(() -> AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), subject));
    }

    /** Opens the correspondence of that subject from the user's home row, as taps on the row and its card do. */
    static Activity open(String user, String row, String subject) {
        // Each password is the user name followed by "123", so "ahmad" logs in with "ahmad123".
        CorrespondenceListActivity list = openRow(AppRun.home(user, user + "123"), row);
        waitFor(list, R.id.correspondence_recyclerView, subject);
        RecyclerView cards = list.findViewById(R.id.correspondence_recyclerView);
        for (int i = 0; i < cards.getChildCount(); i++)
            if (texts(cards.getChildAt(i)).contains(subject)) AppRun.tap(cards.getChildAt(i));
        Activity viewer = Robolectric.buildActivity(NewCorrespondenceActivity.class, AppRun.nextStarted()).setup().get();
        idle(100);
        return viewer;
    }

    /** The action screen the last tap opened. */
    static Activity action() {
        Activity action = Robolectric.buildActivity(ActionActivity.class, AppRun.nextStarted()).setup().get();
        // Twenty idle steps let the action screen set up its fields before callers check which of
        // them are shown.
        idle(20);
        return action;
    }

    /** Picks, in the action screen's recipient list, the row whose text holds the name. */
    static void pick(Activity action, int list, String name) {
        AppRun.tap(action.findViewById(list).findViewById(R.id.title_text));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        // Polls up to 200 idle steps until some row text contains the name, because the recipient
        // list can fill after the dialog opens. Then the checkbox of every matching row is ticked
        // and the dialog is saved.
        for (int i = 0; i < 200 && texts(rows).stream().noneMatch(t -> t.contains(name)); i++) idle(1);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).stream().anyMatch(t -> t.contains(name))) AppRun.tap(rows.getChildAt(i).findViewById(R.id.checkbox));
        AppRun.tap(dialog.findViewById(R.id.save_imageView));
    }

    /** On the action screen: picks the signature where a sign type is asked, taps send and confirms. */
    static void send(Activity action) {
        android.widget.Spinner signType = action.findViewById(R.id.sign_typeSpinner);
        // isShown is true only when the view and all its ancestors are visible, so fields the
        // screen hides for this user are left untouched.
        if (signType.isShown()) signType.setSelection(1);
        android.widget.EditText pin = action.findViewById(R.id.ds_pin_editText);
        // the signature password, asked where the user has one
        if (pin.isShown()) pin.setText("1234");
        idle(2);
        AppRun.tap(action.findViewById(R.id.procedure_toolbar_item));
        confirm();
    }

    /** Taps the approve button of the confirmation dialog, if one is shown. */
    static void confirm() {
        idle(10);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The ApproveBtn check stops a tap on a latest dialog of another kind; when no dialog is
        // showing, nothing happens.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ApproveBtn) != null) AppRun.tap(dialog.findViewById(R.id.ApproveBtn));
    }

    /** The correspondence's route on the server, one "action to notes" line a step. */
    static List<String> route(String doc) {
        List<String> out = new ArrayList<>();
        // A one-element array lets the lambda set the flag, because locals captured by a lambda
        // must be effectively final.
        boolean[] done = {false};
        // Errors are swallowed and doFinally still sets the flag, so a failed call returns an
        // empty list rather than hanging.
        ApiRequests.loadRouteHistory(doc, false).doFinally(() -> done[0] = true).subscribe(r -> r.getTransactionsList()
                .forEach(t -> out.add(t.getEActionName() + " " + t.getEPositionNameTo() + " " + t.getNotes())), e -> { });
        // Blocks until the call has ended; each line then holds the action name, the target
        // position name and the notes, joined by single spaces.
        AppRun.waitFor(() -> done[0]);
        return out;
    }

    /** Opens ahmad's "Budget approval request 2025" from his Internal mailbox, as a tap on its card does. */
    static Activity openViewer() {
        CorrespondenceListActivity list = openRow(AppRun.home("ahmad", "ahmad123"), "Internal");
        waitFor(list, R.id.correspondence_recyclerView, "Budget approval request 2025");
        RecyclerView cards = list.findViewById(R.id.correspondence_recyclerView);
        // Only the first two cards are checked: the first if it holds the subject, otherwise the
        // second.
        AppRun.tap(cards.getChildAt(texts(cards.getChildAt(0)).contains("Budget approval request 2025") ? 0 : 1));
        Activity viewer = Robolectric.buildActivity(NewCorrespondenceActivity.class, AppRun.nextStarted()).setup().get();
        idle(100);
        return viewer;
    }

    /** Taps the home row of that name and builds the list screen it opens. */
    static CorrespondenceListActivity openRow(HomePageTabActivity home, String row) {
        RecyclerView rows = home.findViewById(R.id.child_recyclerView);
        // Waiting for "Internal" ensures the rows are bound before their texts are checked.
        waitFor(home, R.id.child_recyclerView, "Internal");
        if (!texts(rows).contains(row)) {
            // A row that is not bound yet is brought into view by scrolling to the last adapter
            // item, and then the test waits for it.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            waitFor(home, R.id.child_recyclerView, row);
        }
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains(row)) AppRun.tap(rows.getChildAt(i));
        return Robolectric.buildActivity(CorrespondenceListActivity.class, AppRun.nextStarted()).setup().get();
    }

    /** The texts under the view once one of them is the given text, waiting up to ten seconds. */
    static List<String> waitFor(Activity screen, int id, String text) {
        List<String> shown = null;
        for (int i = 0; i < 200; i++) {
            // Each try idles once, which is 20 ms of looper time and 50 ms of real time; after 200
            // misses, the error lists the last texts seen.
            idle(1);
            shown = texts(screen.findViewById(id));
            if (shown.contains(text)) return shown;
        }
        throw new AssertionError(text + " not in " + shown);
    }

    static void idle(int times) {
        for (int i = 0; i < times; i++) {
            // Advances the main looper's clock 20 ms to run tasks that are due, then sleeps 50 ms
            // so work off the main thread can post its results; an interrupt becomes a test
            // failure.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Texts are collected depth-first in child order; buttons and edit fields are included
        // too, since they are TextViews.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }
}
