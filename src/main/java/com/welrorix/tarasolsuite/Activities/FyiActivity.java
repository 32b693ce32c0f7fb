/*
 * Lists three copy-to-inbox mailbox rows with their counts, read from a locally stored, decrypted
 * ActivitiesCount JSON file. loadActivityCounts rebuilds the rows from that file, and refreshData
 * hands them to the adapter. refreshData runs on resume, after a swipe-started RefreshDialog
 * finishes, and when a local "refreshActivityCount" broadcast arrives. If refreshData throws, the
 * user is logged out through GeneralApi when online or sent straight to login; every such path
 * clears the session.
 */
package com.welrorix.tarasolsuite.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.welrorix.tarasolsuite.Model.ItemHomePageChildren;
import com.welrorix.tarasolsuite.Model.clsActivitiesCount;
import com.welrorix.tarasolsuite.Model.clsActivitiesCountList;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.HomePageChildrenAdapter;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.dialogs.RefreshDialog;
import com.welrorix.tarasolsuite.requests.GeneralApi;

import io.reactivex.rxjava3.core.Observable;

import java.util.LinkedList;
import java.util.List;

public class FyiActivity extends MasterActivity {
    private List<ItemHomePageChildren> items;
    private SwipeRefreshLayout swipeRefresh;
    private HomePageChildrenAdapter adapter;
    private RefreshDialog refreshRequest;
    /**
     * Kept so onDestroy can unregister the receiver that registerRefreshReceiver creates.
     */
    private BroadcastReceiver refreshReceiver;

    /**
     * Clears the stored session and starts LogInActivity with CLEAR_TASK and NEW_TASK, so this
     * screen is removed from the back stack.
     */
    private void navigateToLogin() {

        SessionManager.clearSession(this);
        Intent intent = new Intent(this, LogInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    /**
     * Finds the first count whose key equals code, with a fresh clsActivitiesCount as fallback.
     * blockingGet returns at once because the source is an in-memory list. It returns LName when
     * the app is in Arabic and EName otherwise, or an empty string when EName is null.
     */
    private String getActivityLabel(int code, List<clsActivitiesCount> counts) {
        clsActivitiesCount count = (clsActivitiesCount) Observable.fromIterable(counts)
                .filter(entry -> code == entry.getKey())
                .first(new clsActivitiesCount())
                .blockingGet();
        if (count.getEName() != null)
            return AppSettings.isArabic() ? count.getLName() : count.getEName();
        else
            return "";
    }

    /**
     * Runs when the RefreshDialog completes: it stops the spinner and reloads the counts from the
     * file whatever the success flag is.
     */
    private void onRefreshFinished(Boolean success) {
        swipeRefresh.setRefreshing(false);
        refreshData();
    }

    /**
     * Offline, only the swipe spinner is stopped. Online and not finishing, a RefreshDialog is
     * shown and reports back through onRefreshFinished.
     */
    private void refreshAll() {
        if (!AppUtils.isConnected()) {
            swipeRefresh.setRefreshing(false);
        } else if (!isFinishing()) {
            refreshRequest = new RefreshDialog(this,
                    "refreshAllList",
                    null,
                    "HomePageChildrenFragment",
                    b -> onRefreshFinished(b));
            refreshRequest.showDialog();
        }

    }

    private void onSwipeRefresh() {
        runOnUiThread(this::refreshAll);
    }

    private void onActivitiesFailed(com.google.gson.JsonElement error) {
        navigateToLogin();
    }

    private void onRequestFailed(DialogHelper progressDialogHelper, Throwable error) {
        progressDialogHelper.dismissProgress();
        navigateToLogin();

    }

    /**
     * items is replaced by a new list first, so missing or empty data leaves no rows rather than
     * old ones. The JSON read and Gson parse sit outside the try, so their exceptions reach the
     * caller, while failures inside the try are swallowed.
     */
    private void loadActivityCounts() {
        String jsonString = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherFilePath("ActivitiesCount"));
        clsActivitiesCountList activitiesList = new Gson().fromJson(jsonString, clsActivitiesCountList.class);
        items = new LinkedList<>();
        try {

            Log.d("getItemHomePageChildren", "FYI");
            List<clsActivitiesCount> activities = null;
            if (activitiesList != null) {
                activities = activitiesList.getItems();
            }
            // Rows are built only when the file parsed to a non-empty item list.
            if (activitiesList != null && activities != null && activities.size() != 0) {
                int copyToInbox = 0;
                int copyToInboxCirculate = 0;
                int copyToInboxDecision = 0;
                // Counts are matched by UID string. For example, CopyToInbox=4 and
                // CopyToInboxDecision=2 with no circulate entry give rows of 4, 0, 2 in the order
                // added below. If a UID repeats, the later entry wins.
                for (int i = 0; i < activitiesList.getItems().size(); i++) {
                    if (activitiesList.getItems().get(i).getUID().equals("CopyToInbox")) {
                        copyToInbox = activitiesList.getItems().get(i).getCount();
                    }
                    if (activitiesList.getItems().get(i).getUID().equals("CopyToInboxDecision")) {
                        copyToInboxDecision = activitiesList.getItems().get(i).getCount();
                    }
                    if (activitiesList.getItems().get(i).getUID().equals("CopyToInboxCirculate")) {
                        copyToInboxCirculate = activitiesList.getItems().get(i).getCount();
                    }
                }
                // Rows are added in a fixed order; their labels come from getActivityLabel by
                // MailboxType code, while their counts come from the UID match above.
                items.add(new ItemHomePageChildren( MailboxType.copyToInbox, getActivityLabel(MailboxType.copyToInbox.getCode(), activities), R.attr.ic_seg_thick2,
                        copyToInbox));
                items.add(new ItemHomePageChildren(MailboxType.copyToInboxCirculate, getActivityLabel(MailboxType.copyToInboxCirculate.getCode(), activities), R.attr.ic_seg_thick2,
                        copyToInboxCirculate));
                items.add(new ItemHomePageChildren(MailboxType.copyToInboxDecision, getActivityLabel(MailboxType.copyToInboxDecision.getCode(), activities),R.attr.ic_seg_thick2,
                        copyToInboxDecision));
            }

        } catch (Exception ex) {

        }
    }

    /**
     * The receiver is registered with LocalBroadcastManager, so only in-process broadcasts with
     * action "refreshActivityCount" reach it. onReceive moves to the UI thread because refreshData
     * updates the adapter.
     */
    private void registerRefreshReceiver() {
        BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
            private void refresh() {
                refreshData();
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                LogSender.logEvent("HomePageChildrenFragment", "refreshActivityCount", "LocalBroadcastManager", "refreshActivityCount", "Information");
                runOnUiThread(this::refresh);
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("refreshActivityCount"));
        refreshReceiver = mMessageReceiver;
    }
    /**
     * Any exception while reloading or updating, such as a failed parse in loadActivityCounts, is
     * treated as a logout.
     */
    private void refreshData(){
        try {
            loadActivityCounts();
            adapter.updateItems(items);


        } catch (Exception exception) {
            Log.d("Exception", "refreshData: " + exception.getMessage());
            LogSender.logEvent("NavigationActivity", "onOptionsItemSelected", "selected", "action logout", "Information");
            if (AppUtils.isConnected()) {
                DialogHelper progressDialogHelper = new DialogHelper();
                progressDialogHelper.showProgress(this);
                // The logout result is not inspected: success and error both dismiss the progress
                // dialog and end in navigateToLogin. The subscription is registered through the
                // inherited addDisposable.
                addDisposable(GeneralApi.logOut()
                        .subscribe(error -> {
                                    progressDialogHelper.dismissProgress();
                                    onActivitiesFailed(error);
                                }
                                , error -> onRequestFailed(progressDialogHelper, error)));
            } else
                navigateToLogin();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_fyi);
        initToolbar(getString(R.string.text_view_fyi));
        registerRefreshReceiver();
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this::onSwipeRefresh);
        RecyclerView recyclerView = findViewById(R.id.child_recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // A load failure here is only logged; items then stays null and no adapter is attached.
        try {
            loadActivityCounts();

        } catch (Exception exception) {
            LogSender.logEvent("HomePageChildrenFragment", "init", "Exception", exception.getMessage(), "Exception");
            Log.d("Exception", "init: " + exception.getMessage());
        }
        try {
            // The adapter is created only when the rows were loaded.
            if (items != null) {
                // The row click callback only logs; it opens nothing.
                adapter = new HomePageChildrenAdapter(this, items, item -> {
                    Log.d("ItemHomePageChildren", "" + item.getName());
                    LogSender.logEvent("HomePageChildrenFragment", "init", "fragment is", "FYI", "Information");

                });
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception exception) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are reloaded from the file each time the screen returns to the foreground.
        refreshData();
        }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before registerRefreshReceiver ran.
        if (refreshReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

}
