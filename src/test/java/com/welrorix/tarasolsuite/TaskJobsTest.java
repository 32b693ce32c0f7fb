/*
 * Robolectric tests of the task screens. They cover the three task lists on the home screen's
 * Tasks tab, a task's details, its comment, attachment, history, URL-link and correspondence-link
 * screens, and the toolbar search. The shared helpers drive the UI by visible text: find walks the
 * view tree, await and shown poll the main looper until something appears, row climbs to the list
 * item, and next skips permission requests among the started intents. Each test signs in through
 * AppRun and follows intents screen by screen with open. It then checks what is shown, or what the
 * stub server in app.server recorded.
 */
package com.welrorix.tarasolsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.appcompat.widget.SearchView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import com.welrorix.tarasolsuite.Activities.AttachmentsTaskActivity;
import com.welrorix.tarasolsuite.Activities.CommentTaskActivity;
import com.welrorix.tarasolsuite.Activities.HistoryTaskActivity;
import com.welrorix.tarasolsuite.Activities.HomePageTabActivity;
import com.welrorix.tarasolsuite.Activities.NewDes.NewCorrespondenceActivity;
import com.welrorix.tarasolsuite.Activities.NewSearchTask.CorrespondenceLinkedTaskSearchActivity;
import com.welrorix.tarasolsuite.Activities.TaskCorrLinksTaskActivity;
import com.welrorix.tarasolsuite.Activities.TaskDetailsTaskActivity;
import com.welrorix.tarasolsuite.Activities.TaskLinksTaskActivity;
import com.welrorix.tarasolsuite.Activities.TaskSearchableTaskActivity;
import com.welrorix.tarasolsuite.Activities.TasksAssignedToDepartmentActivity;
import com.welrorix.tarasolsuite.Activities.TasksSentDetailsTaskActivity;
import com.welrorix.tarasolsuite.Fragments.TasksAssignedToMeActivity;
import com.welrorix.tarasolsuite.Fragments.TasksSentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /**
     * app.server is the stub backend that tests below query for saved records or stop.
     */
    @Rule
    public AppRun app = new AppRun();

    /**
     * Polls done up to 200 times; each round runs 20 ms of main-looper time and sleeps 50 ms of
     * real time so other threads can post, for at most about 10 s of real waiting. done is tested
     * once more after the loop, so success in the last round still passes; otherwise the failure
     * message is what.
     */
    static void await(BooleanSupplier done, String what) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!done.getAsBoolean()) throw new AssertionError(what);
    }

    /** Waits until a view under the root shows the text; returns it. */
    static TextView shown(View root, String text) {
        // A one-element array lets the lambda pass the found view back out.
        TextView[] v = new TextView[1];
        await(() -> (v[0] = find(root, text)) != null, "'" + text + "' not shown");
        return v[0];
    }

    static TextView shown(Activity a, String text) {
        return shown(a.getWindow().getDecorView(), text);
    }

    static TextView find(View v, String text) {
        // Depth-first, so the first match wins; contains makes a substring enough, and isShown
        // skips a view that is hidden itself or sits under a hidden parent.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** The next screen the app starts, past the system's permission requests. */
    static Intent next() {
        Intent i = AppRun.nextStarted();
        // Recursive: each permission request is skipped and the intent after it is taken instead.
        return "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()) ? next() : i;
    }

    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Clicks the list row that shows the text and returns the intent of the screen it starts. */
    static Intent clickRow(Activity a, String text) {
        // The row is tapped rather than the text view, so the row's own click handler runs.
        AppRun.tap(row(shown(a, text)));
        return next();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the home screen's Tasks tab, taps one of its cards and returns the intent of the list it opens. */
    static Intent tasksTab(String user, String password, int card) {
        HomePageTabActivity home = AppRun.home(user, password);
        TabLayout tabs = home.findViewById(R.id.tabs);
        // The Tasks tab is taken to be the last tab; the card counts only once it exists and is
        // visible.
        AppRun.tap(tabs.getTabAt(tabs.getTabCount() - 1).view);
        View[] c = new View[1];
        await(() -> (c[0] = home.findViewById(card)) != null && c[0].isShown(), "no Tasks tab");
        AppRun.tap(c[0]);
        return next();
    }

    /** Sara's assigned task TK1, opened from her assigned-to-me list. */
    static TaskDetailsTaskActivity budgetTask() {
        Activity list = open(TasksAssignedToMeActivity.class, tasksTab("sara", "sara123", R.id.AssignedToMe));
        TaskDetailsTaskActivity d = open(TaskDetailsTaskActivity.class, clickRow(list, "Prepare budget presentation"));
        // Waiting for the title makes sure the details have loaded before a test changes them.
        shown(d, "Prepare budget presentation");
        return d;
    }

    /** Picks a menu entry of the task screen and builds the screen it starts. */
    static <T extends Activity> T menu(Activity details, int item, Class<T> screen) {
        AppRun.tapMenu(details, item);
        return open(screen, next());
    }

    @Test
    public void departmentTasksAreListed() {
        // Omar's department list must show the first-aid task.
        shown(open(TasksAssignedToDepartmentActivity.class, tasksTab("omar", "omar123", R.id.TasksAssignedToDepartment)), "Organise first-aid training");
    }

    @Test
    public void savingProgressUpdatesTheTask() {
        TaskDetailsTaskActivity d = budgetTask();
        SeekBar progress = d.findViewById(R.id.progressSeekBar);
        // The bar must be visible and enabled for this user before it is moved.
        assertTrue("progress bar hidden", progress.isShown() && progress.isEnabled());
        progress.setProgress(70);
        AppRun.tapMenu(d, R.id.TaskSaveOpt);
        await(d::isFinishing, "details not closed");
        // The server's record for TK1 must now hold 70, and a newly built assigned-to-me list must
        // show it as "70 %".
        assertEquals(70, app.server.record("tasks", "UID", "TK1").get("Progress").getAsInt());
        Activity list = Robolectric.buildActivity(TasksAssignedToMeActivity.class).setup().get();
        shown(list, "70 %");
    }

    @Test
    public void savingAPickedStatusUpdatesTheTask() {
        TaskDetailsTaskActivity d = budgetTask();
        Spinner status = d.findViewById(R.id.taskStatusSpinner);
        // The spinner must show the current status before it is opened.
        shown(status, "In progress");
        AppRun.tap(status);
        AppRun.tapPopupItem("Paused");
        AppRun.tapMenu(d, R.id.TaskSaveOpt);
        await(d::isFinishing, "details not closed");
        // Picking Paused and saving must store Status 3 on TK1's server record.
        assertEquals(3, app.server.record("tasks", "UID", "TK1").get("Status").getAsInt());
    }

    @Test
    public void eachTaskOffersTheStatusesOfItsType() {
        HomePageTabActivity home = AppRun.home("omar", "omar123");
        TabLayout tabs = home.findViewById(R.id.tabs);
        AppRun.tap(tabs.getTabAt(tabs.getTabCount() - 1).view);
        // Same steps as tasksTab, but the home screen is kept because the test later taps its
        // department card.
        await(() -> home.findViewById(R.id.AssignedToMe) != null && home.findViewById(R.id.AssignedToMe).isShown(), "no Tasks tab");
        AppRun.tap(home.findViewById(R.id.AssignedToMe));
        Activity d = open(TaskDetailsTaskActivity.class, clickRow(open(TasksAssignedToMeActivity.class, next()), "Update staff handbook"));
        // A spinner shows its selected item, so this task's current status, Paused, is on offer
        // for its type.
        shown(d.findViewById(R.id.taskStatusSpinner), "Paused");
        AppRun.tap(home.findViewById(R.id.TasksAssignedToDepartment));
        d = open(TaskDetailsTaskActivity.class, clickRow(open(TasksAssignedToDepartmentActivity.class, next()), "Organise first-aid training"));
        Spinner status = d.findViewById(R.id.taskStatusSpinner);
        shown(status, "Not started");
        // a department task is not paused
        assertEquals(List.of("Not started", "In progress", "Done"), IntStream.range(0, status.getCount()).mapToObj(status::getItemAtPosition).collect(Collectors.toList()));
    }

    @Test
    public void sentTaskShowsItsAssignee() {
        Activity list = open(TasksSentActivity.class, tasksTab("sara", "sara123", R.id.SentTasks));
        Activity d = open(TasksSentDetailsTaskActivity.class, clickRow(list, "Update staff handbook"));
        shown(d, "Update staff handbook");
        // The sent task's assignee list must name Omar.
        shown(d.findViewById(R.id.AssignList), "Omar");
    }

    @Test
    public void aSentTaskWhoseDetailsDidNotLoadStillOpensItsHistory() {
        Activity list = open(TasksSentActivity.class, tasksTab("sara", "sara123", R.id.SentTasks));
        // The row is located while the server still answers; the tap only comes after it stops.
        View row = row(shown(list, "Update staff handbook"));
        // the server can no longer be reached when the task is opened
        app.server.stop();
        AppRun.tap(row);
        Activity d = open(TasksSentDetailsTaskActivity.class, next());
        // Waits for the loading dialog to close after the failed request before the menu is used.
        await(() -> !ShadowDialog.getLatestDialog().isShowing(), "details still loading");
        AppRun.tapMenu(d, R.id.HistoryOpt);
        // The task id TK3 reaches the history screen even though the details never loaded.
        assertEquals("TK3", next().getStringExtra("TaskID"));
    }

    @Test
    public void commentIsAddedToTheTask() {
        CommentTaskActivity c = menu(budgetTask(), R.id.CommentsOpt, CommentTaskActivity.class);
        // An existing comment must have loaded before the new one is sent.
        shown(c, "last year's comparison");
        ((EditText) c.findViewById(R.id.messageView)).setText("Draft ready for review");
        AppRun.tap(c.findViewById(R.id.sendView));
        // The new comment must appear in the comment list itself.
        shown(c.findViewById(R.id.list), "Draft ready for review");
    }

    @Test
    public void attachmentIsUploadedToTheTask() throws Exception {
        AttachmentsTaskActivity a = menu(budgetTask(), R.id.AttachmentsOpt, AttachmentsTaskActivity.class);
        shown(a, "Budget-outline.pdf");
        // the user allows the storage access on the system's permission screen the attachments screen opened
        Intent ask = AppRun.nextStarted();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        // Sends back a granted result in the system permission screen's extras format, naming the
        // storage permission.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        // Upload starts a file picker; its result is a FileProvider URI for a real file, which
        // needs a provider declared with the package name as its authority.
        AppRun.tap(a.findViewById(R.id.UploadFile));
        Intent picker = next();
        // a name with a space, of a type the server allows (pdf)
        File file = new File(a.getFilesDir(), "stock count.pdf");
        Files.write(file.toPath(), "%PDF-1.4 stock count".getBytes());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(a, a.getPackageName(), file)));
        // the app sends the name form-encoded, so the list may show the space as "+"
        shown(open(AttachmentsTaskActivity.class, next()), "count.pdf");
    }

    @Test
    public void historyShowsTheRouteImage() {
        HistoryTaskActivity h = menu(budgetTask(), R.id.HistoryOpt, HistoryTaskActivity.class);
        ImageView image = h.findViewById(R.id.iv_photo);
        // A positive intrinsic width shows that an image with real content was set.
        await(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() > 0, "no route image");
    }

    @Test
    public void urlLinkIsAddedToTheTask() {
        TaskLinksTaskActivity l = menu(budgetTask(), R.id.UrlLinksOpt, TaskLinksTaskActivity.class);
        shown(l, "Budget guidelines");
        // The add dialog takes a title and a URL; once added, the new title must appear in the
        // links list.
        AppRun.tap(l.findViewById(R.id.Add_URL_Btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.LinkTitle_txt)).setText("Board deck");
        ((EditText) dialog.findViewById(R.id.LinkURL_txt)).setText("https://example.org/deck");
        AppRun.tap(dialog.findViewById(R.id.add_url_link_btn));
        shown(l, "Board deck");
    }

    @Test
    public void correspondenceIsLinkedToTheTask() {
        TaskCorrLinksTaskActivity l = menu(budgetTask(), R.id.CorrLinksOpt, TaskCorrLinksTaskActivity.class);
        shown(l, "Budget approval request 2025");
        AppRun.tap(l.findViewById(R.id.AddCorr_Btn));
        // Kept so the search screen's result can be handed back to the links screen.
        Intent search = next();
        Activity s = open(CorrespondenceLinkedTaskSearchActivity.class, search);
        AppRun.tap(row(shown(s, "Annual audit report 2024")).findViewById(R.id.add_delete_Corr_btn));
        // A confirmation dialog shows once the link has been added.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "no confirmation");
        // Gives the links screen a cancelled result, as if search had closed; it must still show
        // the new link.
        shadowOf(l).receiveResult(search, Activity.RESULT_CANCELED, null);
        shown(l, "Annual audit report 2024");
    }

    @Test
    public void pullingTheCopyToBoxDownListsItsRowsOnce() {
        TaskCorrLinksTaskActivity l = menu(budgetTask(), R.id.CorrLinksOpt, TaskCorrLinksTaskActivity.class);
        AppRun.tap(l.findViewById(R.id.AddCorr_Btn));
        Activity s = open(CorrespondenceLinkedTaskSearchActivity.class, next());
        // Tab 2 holds the copy-to box.
        AppRun.tap(((TabLayout) s.findViewById(R.id.tab_layout)).getTabAt(2).view);
        RecyclerView box = s.findViewById(R.id.copyToItemList);
        shown(box, "Office relocation notice");
        // Counted before the pull; a refresh that appended rows instead of replacing them would
        // raise the count.
        int rows = box.getAdapter().getItemCount();
        // The cast requires the list's direct parent to be the swipe layout.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) box.getParent();
        AppRun.pullDown(pull);
        await(() -> !pull.isRefreshing(), "still refreshing");
        assertEquals(rows, box.getAdapter().getItemCount());
    }

    @Test
    public void aLinkedCorrespondenceOpensFromTheTask() {
        TaskCorrLinksTaskActivity l = menu(budgetTask(), R.id.CorrLinksOpt, TaskCorrLinksTaskActivity.class);
        AppRun.tap(shown(l, "Budget approval request 2025"));
        // Reuses the correspondence tests' detail check on the screen the link opens.
        CorrespondenceJobsTest.showsDetails(open(NewCorrespondenceActivity.class, next()), "Budget approval request 2025");
    }


    /** On the home screen's Tasks tab, opens the list the card names and its toolbar's search; returns the search screen. */
    static Activity searchFrom(HomePageTabActivity home, int card, Class<? extends Activity> list) {
        TabLayout tabs = home.findViewById(R.id.tabs);
        AppRun.tap(tabs.getTabAt(tabs.getTabCount() - 1).view);
        await(() -> home.findViewById(card) != null && home.findViewById(card).isShown(), "no Tasks tab");
        AppRun.tap(home.findViewById(card));
        // Each list's toolbar search opens the same TaskSearchableTaskActivity.
        AppRun.tapMenu(open(list, next()), R.id.TaskSearchOpt);
        return open(TaskSearchableTaskActivity.class, next());
    }

    /** Types the text in the search field, submits it and waits until the search is done. */
    static void search(Activity s, String text) {
        ((SearchView) s.findViewById(R.id.TaskSearch_txt)).setQuery(text, true);
        // Expects the submitted search to show a progress dialog; once it closes, the results are
        // in place.
        await(() -> !ShadowDialog.getLatestDialog().isShowing(), "still searching");
    }

    /** A text that matches no task shows the empty list, without the match shown before. */
    static void noMatch(Activity s, String match) {
        search(s, "zebra");
        // The empty result must replace the earlier match, not sit beside it.
        shown(s, "No tasks");
        assertNull(find(s.getWindow().getDecorView(), match));
    }

    @Test
    public void eachTaskListIsSearchedFromItsToolbar() {
        HomePageTabActivity home = AppRun.home("omar", "omar123");
        Activity s = searchFrom(home, R.id.AssignedToMe, TasksAssignedToMeActivity.class);
        // Before any search, the screen shows no empty-list message.
        assertNull(find(s.getWindow().getDecorView(), "No tasks"));
        search(s, "handbook");
        AppRun.tap(row(shown(s, "Update staff handbook")));
        shown(open(TaskDetailsTaskActivity.class, next()), "Update staff handbook");
        // The same search screen is reused after the details screen was opened from it.
        noMatch(s, "Update staff handbook");
        s = searchFrom(home, R.id.SentTasks, TasksSentActivity.class);
        search(s, "exit G");
        AppRun.tap(row(shown(s, "Check fire exit G")));
        shown(open(TasksSentDetailsTaskActivity.class, next()).findViewById(R.id.AssignList), "Lina");
        noMatch(s, "Check fire exit G");
        s = searchFrom(home, R.id.TasksAssignedToDepartment, TasksAssignedToDepartmentActivity.class);
        search(s, "first-aid");
        shown(s, "Organise first-aid training");
        noMatch(s, "Organise first-aid training");
    }

    @Test
    public void theSecondPageOfAListShowsEachTaskOnce() {
        Activity list = open(TasksSentActivity.class, tasksTab("omar", "omar123", R.id.SentTasks));
        RecyclerView rows = list.findViewById(R.id.list);
        await(() -> {
            if (rows.getAdapter() == null) return false;
            // Scrolling to the end on every poll keeps asking for the next page until page 2 has
            // arrived.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            View last = rows.getChildAt(rows.getChildCount() - 1);
            // Done only when the last laid-out child is the adapter's last item and shows the
            // page-2 task.
            return last != null && rows.getChildAdapterPosition(last) == rows.getAdapter().getItemCount() - 1 && find(last, "Check fire exit P") != null;
        }, "the list does not end with page 2");
        // Among the laid-out rows, the page-2 task must appear exactly once; a page added twice
        // would show it twice.
        long shownRows = IntStream.range(0, rows.getChildCount()).filter(i -> find(rows.getChildAt(i), "Check fire exit P") != null).count();
        assertEquals(1, shownRows);
    }
}
