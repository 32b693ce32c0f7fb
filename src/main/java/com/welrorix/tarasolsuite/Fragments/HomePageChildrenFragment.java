/*
 * Shows the home screen's list of mailbox rows. The rows are built from the decrypted JSON
 * "ActivitiesCount" table: one row per mailbox type with its count, plus custom inboxes, saved
 * searches, pending outbox actions, sent items and a combined FYI count. onCreateView registers a
 * local broadcast receiver and calls initViews, which runs loadItems to fill the shared children
 * list and creates the adapter. onResume, the receiver and pull-to-refresh all end in refreshData,
 * which rebuilds children and hands them to the adapter; an exception that escapes loadItems there
 * ends the session. The search box and search button hand off to SearchActivity.
 */
package com.welrorix.tarasolsuite.Fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.welrorix.tarasolsuite.Activities.HomePageTabActivity;
import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.Activities.SearchActivity;
import com.welrorix.tarasolsuite.Model.ItemHomePageChildren;
import com.welrorix.tarasolsuite.Model.clsActivitiesCount;
import com.welrorix.tarasolsuite.Model.clsActivitiesCountList;
import com.welrorix.tarasolsuite.Model.clsCustomMails;
import com.welrorix.tarasolsuite.PendingActions.Action;
import com.welrorix.tarasolsuite.PendingActions.ActionManager;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.HomePageChildrenAdapter;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.requests.GeneralApi;
import com.welrorix.tarasolsuite.listeners.ToggleListener;
import com.welrorix.tarasolsuite.dialogs.RefreshDialog;

import io.reactivex.rxjava3.core.Observable;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class HomePageChildrenFragment extends Fragment implements ToggleListener, View.OnClickListener {

    private RecyclerView childRecyclerView;
    private View searchLayout;

    private TextView nameTextView;

    private SearchView searchView;
    private View rootView;

    /**
     * Replaced by a new LinkedList on each loadItems call; the adapter gets it through its
     * constructor and later through updateItems.
     */
    private List<ItemHomePageChildren> children;

    /**
     * Read from AppSettings.isArabic() in onCreateView; when true, rows take getLName(), otherwise
     * getEName().
     */
    private boolean useEnglishNames = false;
    private HomePageChildrenAdapter adapter;

    private HomePageTabActivity hostActivity;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Kept so onDestroyView can dismiss a refresh dialog that is still showing.
     */
    private RefreshDialog ra;
    /**
     * Kept so onDestroyView can unregister the receiver added in onCreateView.
     */
    private BroadcastReceiver refreshReceiver;

    public static HomePageChildrenFragment newInstance() {
        return new HomePageChildrenFragment();
    }


    /**
     * Rows are added in a fixed order: mailbox, type-43 rows, custom inboxes, incoming, outgoing,
     * internal, transmittal, complaint, saved searches, decisions, waiting box, sent items,
     * notifications, FYI. Exceptions inside the try are swallowed and leave children partly
     * filled. Exceptions raised before the try reach the caller.
     */
    private void loadItems() {

        // The search bar is shown if the user has any one of the three search permissions, and
        // hidden only when all three are missing.
        if (AppUtils.hasSearchPermission(getContext())) {
            searchLayout.setVisibility(View.VISIBLE);
        } else if (AppUtils.hasAdvancedSearchPermission(getContext()) || AppUtils.hasSavedSearchPermission(getContext())) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }

        String countTableName = DataBaseManager.getOtherFilePath("ActivitiesCount");
        String result = DataBaseManager.readDecryptedFile(countTableName);

        Gson gson = new Gson();

        // Gson returns null for a null or empty file, so the stream calls below throw and the
        // exception goes to the caller. A new object graph is parsed on every call, so count
        // changes made below never build up across refreshes.
        clsActivitiesCountList activitiesCountList = gson.fromJson(result, clsActivitiesCountList.class);

        // Taken from the custom mails whose IsCustomInbox is false. It is 0 when saved search is
        // disabled, and it is only compared with zero below.
        int savedSearches = AppSettings.isDocumentMode() ?
                Observable.fromIterable(activitiesCountList.getClsCustomMails())
                        .filter(t -> !t.getIsCustomInbox()).count().blockingGet().intValue() : 0;

        // Custom mails flagged as custom inboxes become rows with a count of 0, keyed by their
        // UID.
        List<clsCustomMails> customMails = Observable.fromIterable(
                activitiesCountList.getClsCustomMails()).filter(clsCustomMails::getIsCustomInbox).toList().blockingGet();

        // The adapter keeps the previous list until refreshData passes it this one.
        children = new LinkedList<>();


        try {

            Log.d("getItemHomePageChildren", getString(R.string.text_view_mailbox));

            List<clsActivitiesCount> vActivitiesCountList = activitiesCountList.getItems();

            // With no count items, children stays empty; initViews then creates no adapter.
            if (vActivitiesCountList != null && vActivitiesCountList.size() != 0) {
                // Cold Observable: each chain below walks the whole list again from the start, so
                // the internal-mail count raised at the next step is seen when the internal row is
                // built later.
                Observable<clsActivitiesCount> countStream = Observable.fromIterable(activitiesCountList.getItems());

                // Count of the first circulate-draft entry, or 0 when there is none. For example,
                // circulateDraft 3 with internal 5 makes the internal row show 8.
                int circulateDraft = countStream.filter(t -> t.getType() == MailboxType.circulateDraft.getCode())
                        .map(clsActivitiesCount::getCount)
                        .first(0)
                        .blockingGet();

                // circulate drafts are counted with the internal mails
                countStream.filter(t -> t.getType() == MailboxType.internal.getCode())
                        .doOnNext(t -> t.setCount(t.getCount() + circulateDraft))
                        .subscribe();

                // Sum of the three copy-to inbox counts, or 0 when none exist. For example, 2 + 1
                // + 0 gives an FYI row of 3. That row is added even when the result is 0.
                int fyi = countStream.filter(t -> t.getType() == MailboxType.copyToInbox.getCode()
                        || t.getType() == MailboxType.copyToInboxCirculate.getCode()
                        || t.getType() == MailboxType.copyToInboxDecision.getCode())
                        .map(clsActivitiesCount::getCount)
                        .reduce(Integer::sum)
                        .blockingGet(0);

                // all mailboxes counts
                boolean showAllCounts = !AppSettings.hideEmptyMailboxes();
                //Inbox
                addCountsOfType(countStream, showAllCounts, MailboxType.mailbox, R.attr.ic_mailbox);

                // Every entry of type 43 becomes its own customInbox row with its count and id,
                // with no hide-empty check.
                countStream.filter(t -> t.getType() == 43)
                        .blockingForEach(this::addActivityCount);

                // Custom Mailboxes
                for (clsCustomMails customMail : customMails) {

                    // The name follows the same language rule as the count rows.
                    children.add(new ItemHomePageChildren(
                            MailboxType.customInbox,
                            useEnglishNames ? customMail.getLName() : customMail.getEName(),
                            R.attr.ic_mailbox,
                            0,
                            customMail.getUID()
                    ));
                }


                //Incoming Mails
                addCountsOfType(countStream, showAllCounts, MailboxType.inComing,
                        R.attr.ic_mailbox_incoming);

                //Outgoing Mails
                addCountsOfType(countStream, showAllCounts, MailboxType.outGoing,
                        R.attr.ic_mailbox_outcoming);

                //Internal Mails
                addCountsOfType(countStream, showAllCounts, MailboxType.internal,
                        R.attr.ic_mailbox_internal);

                //TransMittal
                addCountsOfType(countStream, showAllCounts, MailboxType.transmittal,
                        R.attr.ic_home_sent);


                //Complaint
                addCountsOfType(countStream, showAllCounts, MailboxType.complaint,
                        R.attr.ic_home_complaints);


                // Only in document mode; with empty mailboxes hidden, it also needs at least one
                // custom mail that is not an inbox.
                if (AppSettings.isDocumentMode()) {
                    if (showAllCounts || savedSearches > 0) {
                        children.add(new ItemHomePageChildren(
                                MailboxType.searchAll,
                                getString(R.string.saved_searches),
                                R.attr.ic_saved_searches,
                                0));
                    }
                }

                //Decisions
                addCountsOfType(countStream, showAllCounts, MailboxType.decisionDraft,
                        R.attr.ic_home_decisions);

                // The count is the number of pending actions, and the row is left out when there
                // are none.
                List<Action> actions = ActionManager.getAllActions();
                if (actions.size() > 0) {
                    children.add(new ItemHomePageChildren(
                            MailboxType.waitingBox,
                            getString(R.string.title_outbox),
                            R.attr.ic_home_wait_box,
                            actions.size()));
                }

                // all sent Items
                children.add(new ItemHomePageChildren(
                        MailboxType.sentAllItem,
                        getString(R.string.text_view_sent_items),
                        R.attr.ic_home_sent,
                        0));


                //Notifications
                addCountsOfType(countStream, showAllCounts, MailboxType.notification,
                        R.attr.ic_notification_tarasol_bill);

                children.add(new ItemHomePageChildren(
                        MailboxType.fyi,
                        getString(R.string.text_view_fyi),
                        R.attr.ic_home_view2,
                        fyi));

            }
        } catch (Exception e) {
        }
    }


    /**
     * The receiver is created anew on each onCreateView and unregistered in onDestroyView, so a
     * recreated view never holds two of them.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private void registerRefreshReceiver() {

        // Fetches the counters into the cached table again when a local "refreshActivityCount"
        // broadcast arrives, then reloads the rows from it.
        BroadcastReceiver refreshActivityCount = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Broadcasts that arrive while the fragment is detached are ignored.
                if (getActivity() != null) {
                    LogSender.sendLog("HomePageChildrenFragment", "refreshActivityCount", "LocalBroadcastManager",
                            "refreshActivityCount", "Information");

                    getActivity().runOnUiThread(() -> refresh());
                }
            }

            private void refresh() {
                // Both the success and the error callback call refreshData, so the rows are
                // rebuilt from the table whether or not the request worked.
                ApiRequests.loadActivitiesCount().subscribe(counts -> refreshData(), error -> refreshData());
            }
        };

        // requireNonNull throws if the fragment has no context here.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext()))
                .registerReceiver(refreshActivityCount, new IntentFilter("refreshActivityCount"));
        refreshReceiver = refreshActivityCount;
    }



    /**
     * Any exception here ends the session. A null adapter, which happens when initViews returned
     * before creating one, is skipped. Online, a logout request is sent and the local
     * logout follows on both success and error. Offline, the session is cleared at once.
     */
    private void refreshData() {
        try {
            loadItems();
            if (adapter != null) {
                adapter.updateItems(children);
            }
        } catch (Exception e) {
            Log.d("Exception", "refreshData: " + e.getMessage());
            LogSender.sendLog("NavigationActivity", "onOptionsItemSelected", "selected", "action logout", "Information");

            if (AppUtils.isNetworkAvailable()) {
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showLoading(getContext());
                // Both paths hide the loading dialog before logging out.
                GeneralApi.logOut().subscribe(json -> {
                    dialogHelper.hideLoading();
                    onRelogResponse(json);
                }, error -> onRelogError(dialogHelper, error));

            } else {
                SessionManager.clearSession(getContext());
                Intent intent = new Intent(getContext(), LogInActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

        }
    }


    /**
     * The query is trimmed, and the keyboard is hidden before SearchActivity opens so it does not
     * stay over the next screen.
     */
    private void performSearch() {


        String searchQuery = searchView.getQuery().toString().trim();
        String language = "";
        String searchField = "";
        String sortBy = "";

        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull
                (getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        SearchActivity.searchSimple(getActivity(), MailboxType.searchAll, searchQuery, language, searchField, sortBy);
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes the current task's activities, so Back cannot
     * return to the logged-out screens.
     */
    private void logout() {
        SessionManager.clearSession(getContext());
        Intent intent = new Intent(getContext(), LogInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void onRelogResponse(JsonElement jsonResult) {
        logout();

    }

    private void onRelogError(DialogHelper dialogHelper, Throwable throwable) {
        dialogHelper.hideLoading();
        logout();
    }

    /**
     * Adds a row for the first entry whose type matches the mailbox code, through addCountItem. If
     * no entry matches, nothing is added; errors are only printed.
     */
    private void addCountsOfType(
            Observable<clsActivitiesCount> countStream,
            boolean showAllCounts,
            MailboxType mailboxType,
            int icon) {
        countStream.filter(t -> t.getType() == mailboxType.getCode())
                .firstElement()
                .blockingSubscribe(c -> addCountItem(showAllCounts, mailboxType, icon, c), Throwable::printStackTrace);
    }

    /**
     * rootView and childRecyclerView must already be set; onCreateView assigns both before calling
     * this.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        searchLayout = rootView.findViewById(R.id.search_layout);
        nameTextView = rootView.findViewById(R.id.name_textView);
        searchView = rootView.findViewById(R.id.search_view);
        ImageButton mSearchBtn = rootView.findViewById(R.id.search_btn);

        mSearchBtn.setOnClickListener(this);


        EditText searchViewEditText = searchView.findViewById(R.id.search_src_text);
        // The keyboard's action key starts a search through onSearchEditorAction.
        searchViewEditText.setOnEditorActionListener(this::onSearchEditorAction);

        try {
            nameTextView.setText(getString(R.string.text_view_mailbox));
        } catch (Exception e) {
        }


        childRecyclerView.setHasFixedSize(true);
        // Touching the list hides the keyboard.
        childRecyclerView.setOnTouchListener(this::hideKeyboardOnTouch);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        childRecyclerView.setLayoutManager(linearLayoutManager);

        // fill home page item
        try {

            loadItems();

        } catch (Exception e) {
            LogSender.sendLog("HomePageChildrenFragment", "init", "Exception", e.getMessage(), "Exception");
            Log.d("Exception", "init: " + e.getMessage());
        }
        // Returning here leaves adapter null, and only this method creates one, so later
        // refreshData calls skip updating for the life of this view.
        if (children == null || children.size() == 0) {
            return;
        }

        // set adapter
        try {

            // The click callback only logs the chosen row's name.
            adapter = new HomePageChildrenAdapter(
                    getActivity(), children, item -> {
                Log.d("ItemHomePageChildren", "" + item.getName());
                LogSender.sendLog("HomePageChildrenFragment", "init", "fragment is", item.getName(), "Information");
            });

            childRecyclerView.setAdapter(adapter);


        } catch (Exception e) {
        }


    }

    /**
     * Builds a customInbox row that keeps the entry's count and id.
     */
    private void addActivityCount(clsActivitiesCount activitiesCount) {
        children.add(new ItemHomePageChildren(
                MailboxType.customInbox,
                useEnglishNames ? activitiesCount.getLName() : activitiesCount.getEName(),
                R.attr.ic_mailbox,
                activitiesCount.getCount(),
                activitiesCount.getId()));
    }

    /**
     * Rows are skipped only when empty mailboxes are hidden and the count is 0 or less. For
     * example, with hiding on, a count of 0 is dropped and a count of 4 is shown.
     */
    private void addCountItem(boolean showAllCounts, MailboxType mailboxType, int icon, clsActivitiesCount activitiesCount) {
        if (showAllCounts || activitiesCount.getCount() > 0) {
            children.add(new ItemHomePageChildren(
                    mailboxType,
                    useEnglishNames ? activitiesCount.getLName() : activitiesCount.getEName(),
                    icon,
                    activitiesCount.getCount()));
        }
    }


    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        searchView.clearFocus();
        performSearch();


        // Returning true consumes the editor action.
        return true;
    }

    private boolean hideKeyboardOnTouch(View view, MotionEvent motionEvent) {
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity())
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        // Returning false leaves the touch unconsumed, so the list still scrolls.
        return false;
    }


    /**
     * The Boolean result is ignored: the spinner stops, the options menu is rebuilt and the rows
     * are reloaded in every case.
     */
    private void onRefreshDone(Boolean result) {
        swipeRefresh.setRefreshing(false);
        getActivity().invalidateOptionsMenu();
        refreshData();

    }

    private void refreshAllLists() {

        // Offline, only the spinner is stopped and no refresh is tried.
        if (!AppUtils.isNetworkAvailable()) {
            swipeRefresh.setRefreshing(false);
        } else {
            // No dialog is shown while the activity is finishing.
            if (!Objects.requireNonNull(getActivity()).isFinishing()) {
                ra = new RefreshDialog(
                        getContext(),
                        "refreshAllList",
                        null,
                        "HomePageChildrenFragment",
                        this::onRefreshDone);
                ra.showDialog();
            }


        }

    }

    private void onPullToRefresh() {
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            refreshAllLists();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen first appears.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        useEnglishNames = AppSettings.isArabic();
        registerRefreshReceiver();

        rootView = inflater.inflate(R.layout.fragment_home_page_children, container, false);


        // Throws ClassCastException if the host is not a HomePageTabActivity; onResume depends on
        // this field.
        hostActivity = (HomePageTabActivity) getActivity();


        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this::onPullToRefresh);
        childRecyclerView = rootView.findViewById(R.id.child_recyclerView);

        // init voids
        initViews();

        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a refresh dialog that is still open so it does not outlive the view.
        if (ra != null) {
            ra.dismiss();
        }
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext()))
                    .unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears focus so the search field does not keep the keyboard up.
        searchView.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first one right after initViews has loaded the rows.
        refreshData();

        if (AppSettings.isArabic()) {
            // 1 and 0 are View.LAYOUT_DIRECTION_RTL and LAYOUT_DIRECTION_LTR, set to match the
            // language in AppSettings.
            hostActivity.getWindow().getDecorView().setLayoutDirection(1);
        } else {
            hostActivity.getWindow().getDecorView().setLayoutDirection(0);
        }
        //update text inside the screen
        nameTextView.setText(getContext().getResources().getString(R.string.text_view_mailbox));

    }


    @Override
    public void onToggle(Boolean add) {
    }

    @Override
    public void onClick(View view) {
        // Opens SearchActivity with no query, unlike the editor action, which runs the typed query
        // through searchSimple.
        if (view.getId() == R.id.search_btn) {
            searchView.clearFocus();
            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.putExtra("pageStatus", MailboxType.searchAll);
            startActivity(intent);
        }
    }

}
