/*
 * Drives the app end to end under Robolectric against the stub server that the AppRun rule starts,
 * then checks both what the screens show and what the server reports through the app's own request
 * classes. Each test logs in through the real screens, then taps rows, menus, pop-ups and dialogs.
 * Robolectric does not launch the activities the app starts, so each step that opens a screen must
 * be followed by building that screen from AppRun.nextStarted(), in the same order the app starts
 * them. The private helpers chain together: home logs in and drops the intents already queued,
 * openRow opens a list from the home screen, longPressItem opens a card's pop-up menu, and call
 * waits for a request's value by running the main looper.
 */
package com.welrorix.tarasolsuite;

import static com.welrorix.tarasolsuite.CorrespondenceJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.welrorix.tarasolsuite.AppRun.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.welrorix.tarasolsuite.Activities.CorrespondenceListActivity;
import com.welrorix.tarasolsuite.Activities.CreateDynamicCorrespondence;
import com.welrorix.tarasolsuite.Activities.FyiActivity;
import com.welrorix.tarasolsuite.Activities.HomePageTabActivity;
import com.welrorix.tarasolsuite.Activities.InteractiveStatisticsActivity;
import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.Activities.LoadingCorrNotifFireBase;
import com.welrorix.tarasolsuite.Activities.NewDes.NewCorrespondenceActivity;
import com.welrorix.tarasolsuite.Activities.NewMinisterActivity;
import com.welrorix.tarasolsuite.Activities.OutboxActivity;
import com.welrorix.tarasolsuite.Activities.SearchActivity;
import com.welrorix.tarasolsuite.Activities.TypeFormHTMLCorrespondenceActivity;
import com.welrorix.tarasolsuite.Foldaring.FolderActivity;
import com.welrorix.tarasolsuite.Model.clsDocuments;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.data.DataRepository;
import com.welrorix.tarasolsuite.dialogs.AddToFolderDialog;
import com.welrorix.tarasolsuite.dialogs.RefreshDialog;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.requests.GeneralApi;
import com.welrorix.tarasolsuite.service.MinisterActionService;
import com.welrorix.tarasolsuite.service.MyFirebaseMessagingService;

import io.reactivex.rxjava3.core.Single;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CorrespondenceActionsJobsTest {

    /**
     * Before each test the rule points the app at a fresh stub server and resets app-wide statics;
     * tests use app.server to change the server's settings and to read its records.
     */
    @Rule
    public AppRun app = new AppRun();

    /** Taps the home screen's row of that name and builds the list it opens. */
    private static CorrespondenceListActivity openRow(HomePageTabActivity home, String name) {
        // row waits for the name and scrolls to it if need be; the tap then starts the list
        // screen, whose intent nextStarted returns, so the tap must come before the build.
        AppRun.tap(row(home.findViewById(R.id.child_recyclerView), name));
        return Robolectric.buildActivity(CorrespondenceListActivity.class, AppRun.nextStarted()).setup().get();
    }

    /** The texts under the view once they include the text. */
    private static List<String> shows(android.app.Activity screen, int id, String text) {
        // Waiting until the text appears lets the asynchronous load finish; the list is then read
        // again, so a caller can also check which texts are absent.
        waitFor(() -> texts(screen.findViewById(id)).contains(text));
        return texts(screen.findViewById(id));
    }

    /** The row of a list that shows the text, scrolling to the list's end if it is not in sight. */
    private static View row(RecyclerView list, String text) {
        // Either the text is already in sight or the adapter has at least one item, so the scroll
        // target below is a real position and not -1 from an empty adapter.
        waitFor(() -> texts(list).contains(text) || list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        if (!texts(list).contains(text)) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> texts(list).contains(text));
        // The loop has no bound and relies on the wait above having found the text among the
        // list's children.
        for (int i = 0; ; i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
    }

    /** The value of an app request, waiting for it on the main looper. */
    private static <T> T call(Single<T> request) {
        // A one-element array lets the callbacks, which can capture only effectively final locals,
        // hand back the value or the error; a non-null slot marks that the request finished.
        Object[] out = new Object[1];
        request.subscribe(v -> out[0] = v, e -> out[0] = e);
        waitFor(() -> out[0] != null);
        // A failed request fails the test with its cause attached, so a caller never gets an
        // exception object back as a value.
        if (out[0] instanceof Throwable) throw new AssertionError((Throwable) out[0]);
        @SuppressWarnings("unchecked") T v = (T) out[0];
        return v;
    }

    /** Long-presses the list's card showing the subject and picks the menu item, which must be offered. */
    private static void longPressItem(CorrespondenceListActivity list, String subject, int item) throws Exception {
        RecyclerView cards = list.findViewById(R.id.correspondence_recyclerView);
        // longPressRow scrolls to the card if it is not in sight; tapPopupItem then waits for the
        // pop-up and fails with "not offered" if the menu lacks the item.
        AppRun.longPressRow(cards, subject);
        AppRun.tapPopupItem(item);
    }

    private static boolean listed(MailboxType box, String folder, String subject) {
        // Only the documents this single request returns are searched, so a subject missing from
        // that response counts as not listed.
        return call(ApiRequests.loadFolderCorrespondences(box, 1, folder, 25)).getDocuments()
                .stream().anyMatch(d -> subject.equals(d.getSubject()));
    }

    private static HomePageTabActivity home(String user) {
        // The password is the user name with "123" appended.
        HomePageTabActivity home = AppRun.home(user, user + "123");
        // Intents the home screen started while loading are dropped, so the next nextStarted
        // returns the screen the test itself opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    /** Long-presses the card, picks Add to folder and chooses the folder; returns the add button. */
    private static View addToFolder(CorrespondenceListActivity list, String subject, String folder) throws Exception {
        longPressItem(list, subject, R.id.add_to_folder_item);
        // Dialogs from earlier steps stay in the shown list; reduce keeps the last
        // AddToFolderDialog, which is the one this long-press opened, and get fails if none was
        // shown.
        android.app.Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AddToFolderDialog).reduce((first, last) -> last).get();
        Spinner folders = dialog.findViewById(R.id.folders_spinner);
        // The folder names load asynchronously, so the wait holds until the spinner offers more
        // than one entry.
        waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getCount() > 1);
        // Each matching entry is selected in turn, so the last match wins; with no match the
        // spinner keeps its current selection.
        for (int i = 0; i < folders.getAdapter().getCount(); i++) if (folder.equals(folders.getAdapter().getItem(i))) folders.setSelection(i);
        // The add button is returned untapped, so a caller can tap it online or queue it offline.
        return dialog.findViewById(R.id.add_to_folder_btn);
    }

    @Test
    public void addToFolderFilesTheCorrespondence() throws Exception {
        // The folder picked as Urgent is expected on the server as folder F1 of the folder2 box.
        AppRun.tap(addToFolder(openRow(home("ahmad"), "Incoming"), "IT security policy update", "Urgent"));
        // The toast shows that the app has had its answer, so the server is queried only after the
        // action went through.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(listed(MailboxType.folder2, "F1", "IT security policy update"));
    }

    @Test
    public void hideCopyToRemovesTheCopyFromTheBox() throws Exception {
        longPressItem(openCopies(home("sara")), "Office relocation notice", R.id.hide_item);
        // waitFor repeats the server query on each poll until the hidden copy no longer comes
        // back.
        waitFor(() -> !listed(MailboxType.copyToInbox, "", "Office relocation notice"));
    }

    /** Taps the action with the connection off, comes back to home and opens its outbox. */
    static OutboxActivity queueOfflineAndOpenOutbox(ActivityController<HomePageTabActivity> screen, View action) {
        // The stored connection status is set to NOT_CONNECT before the tap, so the action is
        // taken while the app sees itself as offline.
        AppSettings.getTarasolPrefs().edit().putString("ConnectionStatus", "NOT_CONNECT").commit();
        AppRun.tap(action);
        // Pausing and resuming puts the home screen through the same steps as a user leaving it
        // and coming back.
        screen.pause().resume();
        HomePageTabActivity home = screen.get();
        // The outbox row is found by the app's own title string, so the test does not depend on
        // the language of the strings.
        AppRun.tap(row(home.findViewById(R.id.child_recyclerView), home.getString(R.string.title_outbox)));
        return Robolectric.buildActivity(OutboxActivity.class, AppRun.nextStarted()).setup().get();
    }

    @Test
    public void outboxKeepsActionsQueuedOfflineAndSendsThemOnRetry() throws Exception {
        ActivityController<HomePageTabActivity> screen = AppRun.homeScreen("ahmad", "ahmad123");
        HomePageTabActivity home = screen.get();
        View add = addToFolder(openRow(home, "Internal"), "Hiring plan for Q3", "Urgent");
        OutboxActivity outbox = queueOfflineAndOpenOutbox(screen, add);
        RecyclerView rows = outbox.findViewById(R.id.outbox_RecyclerView);
        // The queued add-to-folder action is the only row.
        waitFor(() -> rows.getChildCount() == 1);
        AppSettings.getTarasolPrefs().edit().putString("ConnectionStatus", "CONNECT").commit();
        // With the status back to CONNECT but nothing retried yet, the item must still be missing
        // on the server, proving the action was queued and not sent.
        assertTrue(!listed(MailboxType.folder2, "F1", "Hiring plan for Q3"));
        // The pull retries the queue; the empty layout showing means every queued row was sent and
        // removed.
        AppRun.pullDown(outbox.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> outbox.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        waitFor(() -> listed(MailboxType.folder2, "F1", "Hiring plan for Q3"));
    }

    @Test
    public void outboxDeletesAQueuedActionButNotOneBeingSent() throws Exception {
        ActivityController<HomePageTabActivity> screen = AppRun.homeScreen("ahmad", "ahmad123");
        HomePageTabActivity home = screen.get();
        CorrespondenceListActivity list = openRow(home, "Internal");
        View queued = addToFolder(list, "Hiring plan for Q3", "Urgent");
        // Both add buttons are taken from the same list before anything is sent, one per card.
        View sent = addToFolder(list, "Budget approval request 2025", "Urgent");
        // the session ends on the server before the second one is sent, so it stays in progress and the app asks to log in
        call(GeneralApi.logOut());
        // The session already ended on the server, so this send fails and the app starts the login
        // screen, which the next line checks.
        AppRun.tap(sent);
        assertEquals(LogInActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // The first card's action is now tapped offline, so the outbox holds one pending and one
        // in-progress row.
        OutboxActivity outbox = queueOfflineAndOpenOutbox(screen, queued);
        RecyclerView rows = outbox.findViewById(R.id.outbox_RecyclerView);
        // The two rows differ by their status texts, so the wait holds once both statuses show.
        waitFor(() -> texts(rows).containsAll(List.of("Pending", "In progress")));
        AppRun.longPressRow(rows, "Hiring plan for Q3");
        // Long-pressing the pending row shows a confirmation dialog; its reference is kept so it
        // can be compared after the second long-press.
        android.app.Dialog asked = ShadowDialog.getLatestDialog();
        AppRun.tap(asked.findViewById(R.id.submit_button));
        // Only the in-progress row is left after the deletion is confirmed.
        waitFor(() -> rows.getChildCount() == 1);
        // the row left in progress offers no deletion
        AppRun.longPressRow(rows, "Budget approval request 2025");
        // The latest dialog is still the earlier one, so the long-press on the in-progress row
        // showed no new dialog.
        assertTrue(ShadowDialog.getLatestDialog() == asked);
    }

    @Test
    public void searchFromTheHomeBarAndTheAdvancedSearchByPickedDatesListTheMatches() {
        HomePageTabActivity home = home("ahmad");
        // The search button opens the search bar in the home screen's toolbar; the wait below
        // holds until its text field is shown.
        AppRun.tap(home.findViewById(R.id.search_button));
        EditText bar = home.findViewById(R.id.search_src_text);
        waitFor(bar::isShown);
        bar.setText("security");
        // The editor action is what the keyboard's search key sends, so the search runs as it does
        // for a user.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = AppRun.nextStarted();
        // pageStatus selects what the list screen loads; searchAll is the search across all boxes.
        assertEquals(MailboxType.searchAll, next.getSerializableExtra("pageStatus"));
        CorrespondenceListActivity list = Robolectric.buildActivity(CorrespondenceListActivity.class, next).setup().get();
        List<String> shown = shows(list, R.id.correspondence_recyclerView, "IT security policy update");
        // A subject without the searched word must be absent, so the list holds only matches and
        // not the whole inbox.
        assertTrue(shown.toString(), !shown.contains("Hiring plan for Q3"));

        // the advanced search, by a date range picked in the picker: from this day a year back to today
        AppRun.tap(home.findViewById(R.id.search_btn));
        SearchActivity advanced = Robolectric.buildActivity(SearchActivity.class, AppRun.nextStarted()).setup().get();
        ((EditText) advanced.findViewById(R.id.search_editText)).setText("security");
        // to stays at the current time; from is the same day and month one year earlier.
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.add(Calendar.YEAR, -1);
        AppRun.tap(advanced.findViewById(R.id.from_date_editText));
        // Only the year is changed in the picker, so the day and month stay as the picker shows
        // them, which makes the from date a year before today.
        pickYear(from.get(Calendar.YEAR));
        AppRun.tap(advanced.findViewById(R.id.to_date_editText));
        // The to picker is confirmed without changes, so it picks the date it opens on.
        pick();
        // Calendar months count from 0, so shortDate adds one: a MONTH value of 2 shows as 3.
        assertTrue(AppRun.shows(advanced.findViewById(R.id.from_date_editText), shortDate(from)));
        assertTrue(AppRun.shows(advanced.findViewById(R.id.to_date_editText), shortDate(to)));
        AppRun.tap(advanced.findViewById(R.id.search_button));
        shown = shows(Robolectric.buildActivity(CorrespondenceListActivity.class, AppRun.nextStarted()).setup().get(),
                R.id.correspondence_recyclerView, "IT security policy update");
        assertTrue(shown.toString(), !shown.contains("Hiring plan for Q3"));
    }

    /** The date as the search screen shows a picked one: day/month/year, unpadded. */
    private static String shortDate(Calendar c) {
        return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    /** Taps OK on the date or time picker on the screen, once it shows, to pick the date or time it shows. */
    static void pick() {
        // The wait also requires the OK button to exist, so the tap does not come before the
        // dialog's content is in place.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
    }

    /** On the date picker on the screen, taps the year to list the years, taps the given one and then OK. */
    static void pickYear(int year) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.date_picker_year) != null);
        // The search starts from the dialog window's root view, so the year list is found wherever
        // the picker places it.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppRun.tap(picker.findViewById(R.id.date_picker_year));
        AbsListView[] years = new AbsListView[1];
        // The array slot lets the lambda keep the list it found; the wait holds until that list
        // has rows laid out to tap.
        waitFor(() -> (years[0] = shownList(picker)) != null && years[0].getChildCount() > 0);
        // tapRow by text scrolls toward the list's end until a row showing the year appears.
        AppRun.tapRow(years[0], String.valueOf(year));
        pick();
    }

    /** The list shown under the view. */
    private static AbsListView shownList(View view) {
        // A list that is not shown is skipped, so a hidden list in the picker is never returned;
        // the search goes depth-first and returns the first shown list.
        if (view instanceof AbsListView && view.isShown()) return (AbsListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView list = shownList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        return null;
    }

    @Test
    public void customInboxRowListsItsCorrespondences() {
        HomePageTabActivity home = home("ahmad");
        // A row the user defined is expected to list only its matching correspondence, as the
        // absence check below confirms.
        List<String> shown = shows(openRow(home, "VIP mail"), R.id.correspondence_recyclerView, "IT security policy update");
        assertTrue(shown.toString(), !shown.contains("Hiring plan for Q3"));
    }

    /** Taps the FYI row and its first box (the copies) and builds the list it opens. */
    private static CorrespondenceListActivity openCopies(HomePageTabActivity home) {
        AppRun.tap(row(home.findViewById(R.id.child_recyclerView), home.getString(R.string.text_view_fyi)));
        FyiActivity boxes = Robolectric.buildActivity(FyiActivity.class, AppRun.nextStarted()).setup().get();
        RecyclerView sub = boxes.findViewById(R.id.child_recyclerView);
        // The FYI screen fills its boxes asynchronously; the wait holds until all three rows are
        // laid out, and the first one is the copies box.
        waitFor(() -> sub.getChildCount() == 3);
        AppRun.tap(sub.getChildAt(0));
        return Robolectric.buildActivity(CorrespondenceListActivity.class, AppRun.nextStarted()).setup().get();
    }

    @Test
    public void fyiBoxesOpenTheCopiesList() {
        shows(openCopies(home("sara")), R.id.correspondence_recyclerView, "Office relocation notice");
    }

    @Test
    public void fyiScreenWithNoCountsStaysOpen() {
        HomePageTabActivity home = home("sara");
        View fyi = row(home.findViewById(R.id.child_recyclerView), home.getString(R.string.text_view_fyi));
        // the cached counts come back with no mailboxes
        DataBaseManager.saveFile(DataBaseManager.getOtherDirectory(), "ActivitiesCount", "{\"Jobs\":[]}");
        AppRun.tap(fyi);
        FyiActivity boxes = Robolectric.buildActivity(FyiActivity.class, AppRun.nextStarted()).setup().get();
        CorrespondenceJobsTest.idle(40);
        // No box rows and no further started screen show that the FYI screen stays open and empty
        // instead of moving on or closing.
        assertEquals(0, ((RecyclerView) boxes.findViewById(R.id.child_recyclerView)).getChildCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pullToRefreshKeepsTheMailboxesForOfflineReading() throws Exception {
        HomePageTabActivity home = home("ahmad");
        // The stored copy of the incoming item C8 is deleted first; assertTrue checks that the
        // file existed, so the refresh below must write it again.
        assertTrue(new File(home.getFilesDir(), DataBaseManager.getCorrespondenceItemPath(MailboxType.inComing.getFolder().getName(), "C8")).delete());
        AppRun.pullDown(home.findViewById(R.id.swipeRefreshLayout));
        // The refresh dialog must first appear and then close, which marks the end of the refresh.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RefreshDialog);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Switching to offline makes the list and the item come from the stored files rather than
        // from the server.
        AppSettings.getTarasolPrefs().edit().putString("ConnectionStatus", "NOT_CONNECT").putBoolean("IsOffline", true).commit();
        shows(openRow(home, "Incoming"), R.id.correspondence_recyclerView, "IT security policy update");
        // Finding C8 again proves that the refresh wrote the item back for offline reading.
        assertTrue(DataRepository.getCorrespondence("C8", MailboxType.inComing) != null);
    }

    @Test
    public void pushNotificationOpensTheCorrespondence() {
        home("ahmad");
        // The message carries the data a push for a correspondence carries, delivered straight to
        // the service's handler.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("server")
                .addData("title", "correspondence").addData("body", "Budget approval request 2025")
                .addData("activityuid", "A1").addData("docuid", "C1").addData("doctype", "Internal").build());
        Notification shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The notification's pending intent can hold several intents; the last one is the screen
        // the tap opens.
        Intent[] tap = shadowOf(shown.contentIntent).getSavedIntents();
        Robolectric.buildActivity(LoadingCorrNotifFireBase.class, tap[tap.length - 1]).setup();
        Intent next = AppRun.nextStarted();
        assertEquals(NewCorrespondenceActivity.class.getName(), next.getComponent().getClassName());
        // The push's activityuid data reaches the opened screen as its activityUID extra.
        assertEquals("A1", next.getStringExtra("activityUID"));
    }

    /** Opens ahmad's form for a new "Internal Memo" from the home screen. */
    private static CreateDynamicCorrespondence newMemo() {
        AppRun.tap(home("ahmad").findViewById(R.id.add_corr));
        // The add button opens the list of form types, and the Internal Memo row then opens the
        // form.
        TypeFormHTMLCorrespondenceActivity types = Robolectric.buildActivity(TypeFormHTMLCorrespondenceActivity.class, AppRun.nextStarted()).setup().get();
        AppRun.tap(row(types.findViewById(R.id.form_html_list), "Internal Memo"));
        return Robolectric.buildActivity(CreateDynamicCorrespondence.class, AppRun.nextStarted()).setup().get();
    }

    /** The user's sent items of that subject, as the server lists them. */
    private static List<clsDocuments> sent(String subject) {
        // The sent box is asked for with an empty folder argument, and only documents whose
        // subject matches exactly are kept.
        return call(ApiRequests.loadFolderCorrespondences(MailboxType.sentAllItem, 1, "", 25)).getDocuments()
                .stream().filter(d -> subject.equals(d.getSubject())).collect(Collectors.toList());
    }

    @Test
    public void newCorrespondenceWithAnAttachmentReachesItsRecipientsInbox() throws Exception {
        CreateDynamicCorrespondence form = newMemo();
        List<EditText> fields = new ArrayList<>();
        // edits appends to the same list on every poll, so a field can appear more than once; the
        // empty check below makes a repeated field a no-op.
        waitFor(() -> !edits(form.findViewById(R.id.form_layout), fields).isEmpty());
        // Each empty enabled field gets the same text, which also becomes the subject that sent()
        // looks for at the end.
        for (EditText field : fields) if (field.isEnabled() && field.getText().length() == 0) field.setText("Quarterly stock count");
        // the recipients are listed for the sender's position, once the From field shows it
        waitFor(() -> texts(form.findViewById(R.id.form_layout)).contains("Director General"));
        // The To label is found by its exact text, and tapping it opens the dialog that lists the
        // targets.
        AppRun.tap(labelled(form.findViewById(R.id.form_layout), "To"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
        android.app.Dialog targets = ShadowDialog.getLatestDialog();
        // The recipient is chosen by ticking its row's checkbox, and the save button below
        // confirms the choice.
        AppRun.tap(row(targets.findViewById(R.id.recyclerView), "Finance Manager - Sara Haddad").findViewById(R.id.checkbox));
        AppRun.tap(targets.findViewById(R.id.save_imageView));
        AppRun.tap(form.findViewById(R.id.upload_attachment));
        // The file is written into the app's files folder and offered through the FileProvider, as
        // a file picker would return it.
        File file = new File(form.getFilesDir(), "Stock-count.pdf");
        Files.write(file.toPath(), "%PDF-1.4 stock count".getBytes());
        Intent picked = new Intent().setData(FileProvider.getUriForFile(form, form.getPackageName(), file));
        // receiveResult answers the intent the upload button started, with the picked file as its
        // data.
        shadowOf(form).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, picked);
        shows(form, R.id.form_layout, "Stock-count.pdf");
        // a deleted attachment leaves the server: attached again, the file is sent once
        AppRun.tap(form.findViewById(R.id.delete_attachment));
        // ApproveBtn confirms the deletion in the dialog the delete button opened.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ApproveBtn));
        waitFor(() -> form.findViewById(R.id.upload_attachment).isShown());
        AppRun.tap(form.findViewById(R.id.upload_attachment));
        shadowOf(form).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, picked);
        shows(form, R.id.form_layout, "Stock-count.pdf");
        AppRun.tap(form.findViewById(R.id.save_button));
        // The form finishes once it has been saved; the success toast and the server's record are
        // checked only after that.
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.succeed), ShadowToast.getTextOfLatestToast());
        clsDocuments created = sent("Quarterly stock count").get(0);
        assertEquals("Sara Haddad", created.getCurrentUser());
        // An attachment count of "1" shows that the file deleted and attached again was sent only
        // once.
        assertEquals("1", created.getAttachmentCount());
    }

    @Test
    public void anAttachmentThatCannotBeSentStopsItsSpinnerAndSaysSo() throws Exception {
        CreateDynamicCorrespondence form = newMemo();
        // The attachment label appearing shows that the form has finished building before the
        // upload is tapped.
        shows(form, R.id.form_layout, "Attachment 1");
        // a server that limits no attachment types, and a file whose name has no extension
        AppSettings.clearAttachmentsExtensions();
        AppRun.tap(form.findViewById(R.id.upload_attachment));
        File file = new File(form.getFilesDir(), "Stock-count");
        Files.write(file.toPath(), "stock count".getBytes());
        shadowOf(form).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(form, form.getPackageName(), file)));
        // The upload error has to show in a dialog, found by its text anywhere in the dialog's
        // window.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.ErrorUpload)));
        // The attachment spinner must be gone after the failure rather than left running.
        assertEquals(View.GONE, form.findViewById(R.id.progressBarAttachment).getVisibility());
    }

    @Test
    public void procedureReplyInCorrespondenceModeReachesItsInternalAndExternalTargets() throws Exception {
        // The server's APIVersion setting is changed before the login, so the app reads the new
        // value during the login.
        app.server.setting("APIVersion", "2.0.2311.15");
        longPressItem(openRow(home("ahmad"), "Incoming"), "IT security policy update", R.id.procedure_item);
        NewMinisterActivity screen = Robolectric.buildActivity(NewMinisterActivity.class, AppRun.nextStarted()).setup().get();
        Spinner targets = screen.findViewById(R.id.internal_target_spinner), externals = screen.findViewById(R.id.external_target_spinner);
        // The wait also needs the initial correspondence to be loaded, since the send depends on
        // it as well as on the filled target list.
        waitFor(() -> targets.getAdapter() != null && targets.getAdapter().getCount() > 1 && DataRepository.getInitCorrespondence() != null);
        assertTrue(targets.isShown() && externals.isShown());
        // The internal target is picked by a partial match on its text, while the external one
        // below needs an exact match; position 0 does not count as a choice.
        for (int i = 0; i < targets.getAdapter().getCount(); i++) if (String.valueOf(targets.getAdapter().getItem(i)).contains("Sara Haddad")) targets.setSelection(i);
        for (int i = 0; i < externals.getAdapter().getCount(); i++) if ("Ministry of Finance".equals(externals.getAdapter().getItem(i))) externals.setSelection(i);
        assertTrue(externals.getSelectedItemPosition() > 0);
        AppRun.tap(screen.findViewById(R.id.send));
        Intent send;
        // Services the app started are queued; the loop takes them in order until it reaches the
        // action service, discarding the others.
        do send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!MinisterActionService.class.getName().equals(send.getComponent().getClassName()));
        // Robolectric does not run started services by itself, so the service is built and its
        // command is run here.
        Robolectric.buildService(MinisterActionService.class, send).create().startCommand(0, 1);
        waitFor(() -> screen.getString(R.string.procedure_done).equals(ShadowToast.getTextOfLatestToast()));
        // The reply's subject is the app's reply prefix string followed by the original subject.
        String reply = screen.getString(R.string.reply) + "IT security policy update";
        List<String> to = sent(reply).stream().map(clsDocuments::getCurrentUser).collect(Collectors.toList());
        assertTrue(to.toString(), to.containsAll(List.of("Sara Haddad", "Ministry of Finance")));
        // The server's stored record for the reply shows the external target E1 in its To field.
        assertEquals("E1", app.server.record("correspondences", "Subject", reply).get("To").getAsString());
        // Once the procedure is done, the original correspondence must no longer be in the
        // incoming box.
        assertTrue(!listed(MailboxType.inComing, "", "IT security policy update"));
    }

    /** The text view under the view that shows the text. */
    private static TextView labelled(View v, String text) {
        // The match is exact on the text's string form and, unlike AppRun.shows, ignores whether
        // the view is shown; the search goes depth-first and returns the first hit.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            TextView found = labelled(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static List<EditText> edits(View v, List<EditText> out) {
        // Every EditText is collected depth-first, including ones that are hidden or disabled; the
        // caller filters them.
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) edits(((android.view.ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void folderTreeOpensAFoldersCorrespondences() {
        // tapMenu finds the toolbar that holds the item and fails if the item is hidden or
        // disabled.
        AppRun.tapMenu(home("ahmad"), R.id.Foldering);
        FolderActivity screen = Robolectric.buildActivity(FolderActivity.class, AppRun.nextStarted()).setup().get();
        // The tap goes to the row's name view, which is the part that opens the folder.
        AppRun.tap(row(screen.findViewById(R.id.rv), "Finance").findViewById(R.id.tv_name));
        Intent next = AppRun.nextStarted();
        assertEquals(CorrespondenceListActivity.class.getName(), next.getComponent().getClassName());
        // The list is opened with the Finance folder's id, F2, as its ObjectUID extra.
        assertEquals("F2", next.getStringExtra("ObjectUID"));
        shows(Robolectric.buildActivity(CorrespondenceListActivity.class, next).setup().get(), R.id.correspondence_recyclerView, "Budget approval request 2025");
    }

    @Test
    public void statisticsCardOpensTheMatchingCorrespondences() {
        AppRun.tapMenu(home("ahmad"), R.id.InteractiveStatistics);
        InteractiveStatisticsActivity screen = Robolectric.buildActivity(InteractiveStatisticsActivity.class, AppRun.nextStarted()).setup().get();
        // The Delayed card is expected to open a list of only the delayed correspondence, as the
        // absence check below confirms.
        AppRun.tap(row(screen.findViewById(R.id.card_recycler_view), "Delayed"));
        CorrespondenceListActivity list = Robolectric.buildActivity(CorrespondenceListActivity.class, AppRun.nextStarted()).setup().get();
        List<String> shown = shows(list, R.id.correspondence_recyclerView, "Staff training schedule");
        assertTrue(shown.toString(), !shown.contains("Budget approval request 2025"));
    }

    @Test
    public void aDocumentsFolderListShowsItsFoldersInTheirColours() throws Exception {
        // The card's folders item opens a dialog listing the folders that hold the card.
        longPressItem(openRow(home("ahmad"), "Complaints"), "CMP-2025-0007", R.id.folders_item);
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitFor(() -> folders.getChildCount() == 1);
        assertEquals("Urgent", ((TextView) folders.getChildAt(0).findViewById(R.id.folder_text)).getText().toString());
        // The expected filter is the folder's colour applied with SRC_ATOP, the same kind of
        // filter the row's image is expected to carry.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#D32F2F"), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) folders.getChildAt(0).findViewById(R.id.image_view)).getDrawable().getColorFilter());
    }
}
