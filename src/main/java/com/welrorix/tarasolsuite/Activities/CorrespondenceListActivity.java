/*
 * Shows one mailbox folder, chosen by the "pageStatus" intent extra, as a paged list of
 * correspondences, or, for the NOTIFICATIONS page, as a paged list of notifications that can be
 * hidden one at a time or all at once. onCreate first binds what DataRepository already holds. It
 * then asks ApiRequests for fresh data when ActionFlags marks the folder dirty or when the local
 * list is empty. Swipe-to-refresh, the RefreshListener callback and a "refreshData" local
 * broadcast all lead to requestRefresh. Most success handlers read the list back from
 * DataRepository rather than from the response body. The page counter, loading state and last-page
 * state come from BaseActivity3; the load handlers advance them and switch between recyclerView
 * and emptyLayout.
 */
package com.welrorix.tarasolsuite.Activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Model.clsActivitiesCount;
import com.welrorix.tarasolsuite.Model.clsActivitiesCountList;
import com.welrorix.tarasolsuite.Model.clsCorrespondenceHeader;
import com.welrorix.tarasolsuite.Model.clsDocuments;
import com.welrorix.tarasolsuite.Model.clsNotificationHeader;
import com.welrorix.tarasolsuite.Model.clsNotificationHeaderList;
import com.welrorix.tarasolsuite.Model.clsSuccess;
import com.welrorix.tarasolsuite.PendingActions.Action;
import com.welrorix.tarasolsuite.PendingActions.ActionManager;
import com.welrorix.tarasolsuite.PendingActions.ActionFlags;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.NotificationAdapter2;
import com.welrorix.tarasolsuite.adapters.CorrespondenceAdapter;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.constants.FolderKind;
import com.welrorix.tarasolsuite.constants.SignatureDefaults;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.CorrespondenceLoader;
import com.welrorix.tarasolsuite.data.DataRepository;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.dialogs.RefreshDialog;
import com.welrorix.tarasolsuite.listeners.OnResultListener;
import com.welrorix.tarasolsuite.listeners.RefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Implements OnResultListener for row actions and RefreshListener for load-more and refresh
 * callbacks; this activity is handed to both adapters for those roles.
 */
public class CorrespondenceListActivity extends BaseActivity3 implements OnResultListener, RefreshListener {

    private RecyclerView recyclerView;
    private CorrespondenceAdapter correspondenceAdapter;
    /**
     * Local documents of the current folder. They are refilled from DataRepository after each load
     * and read by markDocumentsShown and by the empty check in onCreate.
     */
    private List<clsDocuments> documents;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private SwipeRefreshLayout swipeRefresh;
    private DialogHelper progressHelper;
    /**
     * It is assigned only in onCreate for the NOTIFICATIONS
     * page, and updateHeader relies on that when it refreshes notifications.
     */
    private NotificationAdapter2 notificationAdapter; // Holds the Notifications
    /**
     * Starts as the empty list handed to notificationAdapter. Later loads replace it with server
     * or local lists, so the adapter is re-pointed with setNotifications after each change.
     */
    private List<clsNotificationHeader> notifications = new ArrayList<>();
    private String folderName;
    /**
     * From the "ObjectUID" extra: the custom inbox id, or the saved-search id for searchAll. A
     * null value on a search-folder page disables refreshing.
     */
    private String objectUid;
    /**
     * The folder this screen shows, read from the "pageStatus" extra. Every load and menu decision
     * branches on it, and a missing extra fails at the first getName call in onCreate.
     */
    private MailboxType pageStatus;
    /**
     * Mirrors this folder's ActionFlags entry, where true means a server reload is due. It also
     * gates markDocumentsShown.
     */
    private boolean isDirty;
    private boolean refreshCorrespondence;
    private BroadcastReceiver refreshReceiver;
    /**
     * Passed to both adapters and disposed in onDestroy.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable subscriptions = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    /**
     * Set in onCreateOptionsMenu, which can run after data has arrived, hence the null checks in
     * updateHeader and updateNotificationHeader.
     */
    private MenuItem hideAllItem;

    /**
     * Error path of the plain folder load. The cast assumes every failure is an ApiException. A
     * NullResponse means the folder is empty: counts are refreshed, the dirty flag is cleared and
     * the empty view is shown. A ConnectionError only dismisses the progress dialog. Errors other
     * than IpServerError are sent to LogSender without a dialog.
     */
    private void onCorrespondenceLoadError(Throwable error) {
        ApiException e = (ApiException) error;
        progressHelper.dismissProgress();
        if (e.getErrorCode() == ApiErrorCode.NullResponse) {
            updateActivityCount();
            ActionFlags.disable(pageStatus.getName());
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.msg_no_correspondences));
        } else if (e.getErrorCode() == ApiErrorCode.CanceledSession) {
            AppUtils.showErrorDialogWithLogin(CorrespondenceListActivity.this, null, e.getMessage());
        }else {
            if (!e.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
                if (e.getErrorCode().equals(ApiErrorCode.IpServerError)) {
                    AppUtils.showCustomDialog(CorrespondenceListActivity.this,
                            getResources().getString(R.string.title_error),
                            e.getMessage(), getResources().getString(R.string.serverIp_error));
                } else {
                        LogSender.send("CorrespondenceListActivity", "CorrespondenceListLoad/OnFailer ", "Exception", e.getMessage(), "Exception");
                }
            }
        }
    }

    /**
     * Shared body of every refresh trigger. Offline, it only stops the spinner. Notifications
     * restart at page 1. Other folders stop the spinner first, because loadCorrespondences turns
     * it back on only for custom inbox and saved-search loads.
     */
    private void reloadIfConnected() {
        if (!AppUtils.isNetworkAvailable()) {
            swipeRefresh.setRefreshing(false);
        } else if (!isFinishing()) {
            swipeRefresh.setEnabled(true);
            if (pageStatus.getName().equals(MailboxType.NOTIFICATIONS.getName())) {
                resetPage();
                loadNotifications();
            } else {
                swipeRefresh.setRefreshing(false);
                loadCorrespondences();
            }
        }
    }

    /**
     * Load-more for correspondence folders. Page 1 is already shown by the first load, so a
     * counter still at 1 is moved to 2 before the request; onPageLoaded advances it after each
     * success. The last argument is the folder name with "Paging" appended.
     */
    private void loadNextPage() {
        if (getCurrentPage() == 1) {
            incrementPage();
        }

        startLoading();
        addSubscription(
                ApiRequests.loadCorrespondencePageSized(pageStatus, getCurrentPage(), pageSize, pageStatus.getName() + "Paging")
                        .subscribe(this::onPageLoaded, this::onPageLoadError));
    }


    private void onAfterInit(){
    }

    /**
     * Requests the notification page held by the page counter; onNotificationsLoaded replaces the
     * list on page 1 and appends on later pages. The empty view is hidden first so an earlier
     * empty state does not cover the list; a failure there is only logged.
     */
    private void loadNotifications(){
        try {
            emptyLayout.setVisibility(View.GONE);
        }catch (Exception ex){
            Log.d("Exception", "notificationListLoad: Exception"+ex);
        }

        startLoading();
        addSubscription(ApiRequests.loadNotifications(getCurrentPage(), true)
                .subscribe(this::onNotificationsLoaded, this::onNotificationsLoadError));

    }

    /**
     * Opens the attachment viewer in "openRoute" mode; onResult passes the correspondence object
     * uid here as docUid.
     */
    private void openAttachment(String docUid, boolean isExpiredDocument) {
        Intent intent = new Intent(this, ViewAttachmentActivity.class);
        intent.putExtra("docUID", docUid);
        intent.putExtra("type", "openRoute");
        intent.putExtra("isExpiredDocument", isExpiredDocument);
        startActivity(intent);
    }




    /**
     * Builds a new receiver on every call and unregisters the previous one. onPause unregisters it
     * and onResume registers it again.
     * isDirty is taken from each broadcast, but a reload happens only when "refreshCorrespondence"
     * is true. Both extras default to false.
     */
    private void registerRefreshReceiver(){
        // Dropping the old receiver first keeps repeated onResume calls from stacking receivers
        // that would each trigger a reload.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The work is posted to the UI thread and skipped once the activity is finishing,
                // so no views are touched during teardown.
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        LogSender.send("CorrespondenceListActivity", "refreshData", "LocalBroadcastManager", "refreshData", "Information");
                        isDirty = intent.getBooleanExtra("isDirty", false);
                        refreshCorrespondence = intent.getBooleanExtra("refreshCorrespondence", false);
                        if (refreshCorrespondence) {
                            requestRefresh();
                        }
                    }
                });
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("refreshData"));
    }

    /**
     * Picks the server request for pageStatus and does nothing when offline, leaving any spinner
     * as it was. Custom inboxes load page 1 of their folder by objectUid. Saved searches
     * (searchAll with an objectUid) load the saved list. Other search-folder pages cannot be
     * reloaded and lose swipe-to-refresh. Every other folder uses the plain page load that
     * onHeaderLoaded handles.
     */
    private void loadCorrespondences(){
        if (AppUtils.isNetworkAvailable()) {
            if (pageStatus.equals(MailboxType.CUSTOM_INBOX)) {
                swipeRefresh.setRefreshing(true);
                progressHelper.showProgress(this);
                addSubscription(ApiRequests.loadFolderCorrespondences(this.pageStatus, 1, objectUid, SignatureDefaults.maxLength)
                        .subscribe(this::onRefreshLoaded, this::onRefreshError));
                return;
            }

            if (pageStatus.equals(MailboxType.searchAll) && objectUid != null) {
                swipeRefresh.setRefreshing(true);
                progressHelper.showProgress(this);
                addSubscription(ApiRequests.loadSavedSearchList(pageStatus, SignatureDefaults.signatureType, SignatureDefaults.maxLength, objectUid)
                        .subscribe(this::onInboxLoaded, this::onInboxLoadError));
                return;
            }

            if (pageStatus.getFolder().getName().equals(FolderKind.search.getName()) && pageStatus != MailboxType.CUSTOM_INBOX) {
                swipeRefresh.setEnabled(false);
                return;
            }

            // Only the internal, outgoing and incoming boxes show the blocking progress dialog;
            // other folders load without it.
            if (pageStatus.getName().equals(MailboxType.internal.getName()) || pageStatus.getName().equals(MailboxType.outGoing.getName()) ||
                    pageStatus.getName().equals(MailboxType.inComing.getName())) {
                progressHelper.showProgress(this);
            }

            addSubscription(ApiRequests.loadCorrespondencePage(pageStatus,  SignatureDefaults.signatureType)
                    .subscribe(this::onHeaderLoaded, this::onCorrespondenceLoadError));
        }
    }

    /**
     * Runs reloadIfConnected on the UI thread, so callers on any thread can trigger it.
     */
    private void requestRefresh(){
        runOnUiThread(this::reloadIfConnected);

    }

    /**
     * Reads the cached activity counts from the decrypted "ActivitiesCount" file. It sets the
     * first entry whose key matches pageStatus.getCode() to the number of local documents; for
     * example, 7 stored documents give that entry a count of 7. It also starts a preload of those
     * documents and does not observe the result.
     */
    private void updateActivityCount(){

        final String cjson = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherFilePath("ActivitiesCount"));
        Gson gson = new Gson();
        clsActivitiesCountList listCount = gson.fromJson(cjson, clsActivitiesCountList.class);
        List<clsDocuments> dbDocuments = DataRepository.getDocuments(this, pageStatus);
        addSubscription(CorrespondenceLoader.preloadCorrespondences(dbDocuments, pageStatus).subscribe());

        // A null parse result skips the count update.
        if (listCount != null) {
            for (int i = 0; i < listCount.getItems().size(); i++) {

                if (((clsActivitiesCount) listCount.getItems().get(i)).getKey() == (pageStatus.getCode())) {
                    ((clsActivitiesCount) listCount.getItems().get(i)).setCount(dbDocuments.size());
                    Log.d("Counts", "updateActivityCount: " + dbDocuments.size());
                    break;
                }
            }
        }
    }

    /**
     * Rebinds the screen from local storage, unless the folder is flagged dirty, in which case it
     * starts a server reload instead. Any exception while rebinding is logged and swallowed, and
     * the previous views stay as they were.
     */
    private void updateHeader(){
        isDirty = ActionFlags.isEnabled(pageStatus.getName());
        Log.d("updateHeader_isDirty=", isDirty+"");
        if (isDirty){
            loadCorrespondences();
        }else {
            try{
                // Notifications page: the adapter gets the stored list, and the Hide-all item is
                // shown only when there is something to hide.
                if (pageStatus.getName().equals(MailboxType.NOTIFICATIONS.getName())){
                    notifications=new LinkedList<>();
                    notifications = DataRepository.getNotificationList();
                    notificationAdapter.setNotifications(notifications);
                    if (notifications==null || notifications.size() ==0){
                        if (hideAllItem!=null)
                            hideAllItem.setVisible(false);
                        recyclerView.setVisibility(View.GONE);
                        this.emptyLayout.setVisibility(View.VISIBLE);
                        this.emptyText.setText(getResources().getString(R.string.msg_no_notifications));

                    }else {
                        if (hideAllItem!=null)
                            hideAllItem.setVisible(true);
                        recyclerView.setVisibility(View.VISIBLE);
                        this.emptyLayout.setVisibility(View.GONE);
                        notificationAdapter.notifyDataSetChanged();

                    }
                }else {
                    // Other folders: the stored documents minus those whose UID is in
                    // AppController.pendingNotifications, the same filter bindCorrespondences
                    // applies.
                    documents = DataRepository.getDocuments(this, pageStatus);
                    Iterator<clsDocuments> iterator = documents.iterator();
                    while (iterator.hasNext()) {
                        clsDocuments docs = iterator.next();
                        if (AppController.pendingNotifications.contains(docs.getUID())) {
                            iterator.remove();
                        }
                    }

                    // Runs after filtering, so the succeeded-action records of filtered-out
                    // documents are kept.
                    markDocumentsShown();

                    // The list is replaced only once the adapter and its list exist; before the
                    // first bindCorrespondences, this branch leaves the views unchanged.
                    if (correspondenceAdapter != null && correspondenceAdapter.documents != null) {
                        correspondenceAdapter.documents = new LinkedList<>();
                        correspondenceAdapter.documents = documents;
                        if (documents == null || documents.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            // Without emptyLayout, the method stops after hiding the list.
                            if (emptyLayout == null) return;
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText(getResources().getString(R.string.msg_no_correspondences));

                        } else {
                            try {
                                correspondenceAdapter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                                if (emptyLayout != null)
                                    emptyLayout.setVisibility(View.GONE);

                            } catch (Exception e) {
                                Log.d("Exception", "updateHeader: " + e.getMessage());
                            }
                        }
                    }
                }
            }catch (Exception ex){
                LogSender.send("CorrespondenceListActivity", "updateHeader: ", " Exception ::", ex.getMessage(), "Exception");
                Log.d("Exception", "updateHeader: "+ex.getMessage());
            }

        }
    }


    /**
     * The empty state needs an empty, non-null list while the counter is still at page 1. For
     * example, a first response with no items and one page sets the last page without advancing,
     * so the counter stays at 1 and the empty text shows. Otherwise the list is shown and the
     * adapter is re-pointed at notifications.
     */
    private void updateNotificationHeader() {
        if (notifications != null && notifications.size() == 0 && getCurrentPage() == 1) {
            if (hideAllItem!=null)
                hideAllItem.setVisible(false);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.msg_no_notifications));

        } else {
            if (hideAllItem!=null)
                hideAllItem.setVisible(true);
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            notificationAdapter.setNotifications(notifications);

        }

    }

    /**
     * Callback given to notificationAdapter for a row's hide action; on success, the list reloads
     * from page 1.
     */
    private void hideNotification(clsNotificationHeader header) {
        addSubscription(ApiRequests.hideNotification(header.getUid())
                .subscribe(this::onNotificationHidden, this::onHideNotificationError));
    }

    /**
     * Shows a loaded header. It drops documents whose UID is in AppController.pendingNotifications
     * and switches between the list and the empty view. It then either creates the adapter,
     * setting the layout manager and paging listener once, or swaps in the new documents. The page
     * counter is then compared with pageCount - 1: with a counter of 1, a pageCount of 0 or 1
     * marks the last page, while 3 leaves paging open.
     */
    private void bindCorrespondences(clsCorrespondenceHeader correspondenceHeadersList) {
        if (correspondenceHeadersList.getDocuments().size() > 0) {
            // Drop documents that are hidden in this session
            Iterator<clsDocuments> iterator = correspondenceHeadersList.getDocuments().iterator();
            while (iterator.hasNext()) {
                if (AppController.pendingNotifications.contains(iterator.next().getUID())) {
                    iterator.remove();
                }
            }

                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

        } else {
            try {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);

                // If emptyText is null it is looked up again, and any failure in doing so is
                // ignored.
                if (emptyText != null) {
                    emptyText.setText(getResources().getString(R.string.msg_no_correspondences));
                } else {
                    try {
                        emptyText = findViewById(R.id.msg_no_correspondences_textView);
                        emptyText.setText(getResources().getString(R.string.msg_no_correspondences));
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                Log.d("Exception", "ReloadData: " + e.getMessage());
            }
        }

        if (correspondenceAdapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(CorrespondenceListActivity.this));
            correspondenceAdapter = new CorrespondenceAdapter(this, this.subscriptions,
                    pageStatus, correspondenceHeadersList.getDocuments(), this,
                    documents1 -> {
                    }, this, objectUid);

            recyclerView.setAdapter(correspondenceAdapter);
            attachPagingListener(recyclerView);
        } else {
            correspondenceAdapter.replaceDocuments(correspondenceHeadersList.getDocuments());
            correspondenceAdapter.notifyDataSetChanged(); // Update the adapter
        }

        resetPage();
        stopLoading();
        if (getCurrentPage() > correspondenceHeadersList.getPageCount() - 1) {
            stopLoading();
            setLastPage();
        }
    }

    /**
     * A fresh list drops the succeeded-action record of every document it shows, but only when
     * the folder is not dirty.
     */
    private void markDocumentsShown() {
        if (!isDirty && documents != null) {
            for (int i = 0; i < documents.size(); i++) {
                ActionManager.removeSucceededAction(new Action(documents.get(i).getUID()));
            }
        }
    }

    /**
     * Asks the server to hide every notification; onAllNotificationsHidden then shows the empty
     * state without reloading.
     */
    private void hideAllNotifications() {
        progressHelper.showProgress(this);
        addSubscription(ApiRequests.hideAllNotifications()
                .subscribe(this::onAllNotificationsHidden, this::onHideAllError));
    }

    /**
     * Called from onCreate: reloads from the server only when ActionFlags marks this folder dirty.
     */
    private void checkDirtyState(){
        isDirty = ActionFlags.isEnabled(pageStatus.getName());
        if (isDirty) {
            loadCorrespondences();
        }
    }


    /**
     * Reloads from page 1 so the list matches the server after one item is hidden.
     */
    private void onNotificationHidden(clsSuccess success) {
        resetPage();
        loadNotifications();

    }

    /**
     * A cancelled session leads to the login dialog and IpServerError to the server-address
     * dialog. A ConnectionError shows nothing, and any other code shows a generic OK dialog.
     */
    private void onHideNotificationError(Throwable error) {
        ApiException e = (ApiException) error;
        if (e.getErrorCode() == ApiErrorCode.CanceledSession) {
            AppUtils.showErrorDialogWithLogin(CorrespondenceListActivity.this, null, e.getMessage());
        } else {
            if (!e.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
                if (e.getErrorCode().equals(ApiErrorCode.IpServerError)) {
                    AppUtils.showCustomDialog(CorrespondenceListActivity.this,
                            getResources().getString(R.string.title_error),
                            e.getMessage(), getResources().getString(R.string.serverIp_error));
                } else {
                    AppUtils.showCustomDialog(CorrespondenceListActivity.this,
                            getResources().getString(R.string.title_error),
                            e.getMessage(), getResources().getString(R.string.button_ok));
                }
            }
        }
    }

    private void onAllNotificationsHidden(clsSuccess success) {
        progressHelper.dismissProgress();
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(getResources().getString(R.string.msg_no_notifications));
        // No null check is needed here: the only caller is the Hide-all menu action, so the menu
        // and this item exist.
        hideAllItem.setVisible(false);
    }

    /**
     * Unlike the other error handlers, this one does not cast, so the message of any Throwable is
     * shown as a toast and logged.
     */
    private void onHideAllError(Throwable throwable) {
        progressHelper.dismissProgress();

        Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        LogSender.send("hideNotificationService", "hideAllNotification: ", " Exception ::", throwable.getMessage(), "Exception");
        Log.d("Exception", "manageSearch: " + throwable.getMessage());
    }
    /**
     * Only the page count is taken from data. The items added come from local storage for this
     * folder's name. If the network dropped before the response arrived, only the loading state
     * and the spinner are reset.
     */
    private void onPageLoaded(clsCorrespondenceHeader data) {
        if (AppUtils.isNetworkAvailable()) {
            updateActivityCount();
            swipeRefresh.setRefreshing(false);

            ArrayList<clsDocuments> dbDocuments = DataRepository.getPagingList(pageStatus.getName());
            correspondenceAdapter.appendDocuments(dbDocuments);

            // Checked before incrementPage. For example, page 2 with pageCount 3 stays open and
            // the counter moves to 3; at page 3, 3 > 2 marks the last page.
            if (getCurrentPage() > data.getPageCount() - 1) {
                setLastPage();
            }

            stopLoading();
            correspondenceAdapter.notifyDataSetChanged();
            incrementPage();
        } else {
            stopLoading();
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Any failure ends paging with setLastPage, so further scrolling does not retry. The dialogs
     * follow the same rules as onHideNotificationError.
     */
    private void onPageLoadError(Throwable error) {
        ApiException e = (ApiException) error;
        setLastPage();
        stopLoading();
        swipeRefresh.setRefreshing(false);
        correspondenceAdapter.notifyDataSetChanged();
        if (e.getErrorCode() == ApiErrorCode.CanceledSession) {
            AppUtils.showErrorDialogWithLogin(CorrespondenceListActivity.this, null, e.getMessage());
        } else {
            if (!e.getErrorCode().equals(ApiErrorCode.ConnectionError))
                if (e.getErrorCode().equals(ApiErrorCode.IpServerError)) {
                    AppUtils.showCustomDialog(CorrespondenceListActivity.this,
                            getResources().getString(R.string.title_error),
                            e.getMessage(), getResources().getString(R.string.serverIp_error));

                } else {
                    AppUtils.showCustomDialog(CorrespondenceListActivity.this,
                            getResources().getString(R.string.title_error),
                            e.getMessage(), getResources().getString(R.string.button_ok));

                }
        }
    }

    /**
     * Page 1 replaces the list with the response, and later pages append to it. For example, with
     * getNumberOfPages 3, pages 1 and 2 advance the counter and page 3 sets the last page.
     * stopLoading runs even if building the list throws.
     */
    private void onNotificationsLoaded(clsNotificationHeaderList data) {
        try {
            swipeRefresh.setRefreshing(false);

            if (getCurrentPage() == 1)
                notifications = data.getNotificationItemsList();
            else
                notifications.addAll(data.getNotificationItemsList());

            if (getCurrentPage() >= data.getNumberOfPages())
                setLastPage();
            else
                incrementPage();

            updateNotificationHeader();
        } catch (Exception ex) {
            Log.d("Exeption", "onSuccess: " + ex.getMessage());
        }

        stopLoading();

    }

    /**
     * Ends paging on any failure and stops both loading indicators before the error dialogs.
     */
    private void onNotificationsLoadError(Throwable error) {
        ApiException e = (ApiException) error;

        setLastPage();
        stopLoading();
        swipeRefresh.setRefreshing(false);
        if (e.getErrorCode() == ApiErrorCode.CanceledSession) {
            AppUtils.showErrorDialogWithLogin(CorrespondenceListActivity.this, null, e.getMessage());
        } else {
            if (!e.getErrorCode().equals(ApiErrorCode.ConnectionError))
                if (e.getErrorCode() == ApiErrorCode.IpServerError) {
                    AppUtils.showCustomDialog(CorrespondenceListActivity.this, getResources().getString(R.string.title_error), e.getMessage(), getResources().getString(R.string.serverIp_error));
                } else {
                    AppUtils.showCustomDialog(CorrespondenceListActivity.this,
                            getResources().getString(R.string.title_error),
                            e.getMessage(), getResources().getString(R.string.button_ok));

                }
        }
    }



    /**
     * Success of the custom-inbox load. The response body is not read: the documents come from
     * DataRepository's header for pageStatus and are kept in documents before binding.
     */
    private void onRefreshLoaded(clsCorrespondenceHeader data) {
        swipeRefresh.setRefreshing(false);
        progressHelper.dismissProgress();
        clsCorrespondenceHeader response = DataRepository.getCorrespondenceHeader(pageStatus);
        documents = response.getDocuments();
        bindCorrespondences(response);
    }

    private void onRefreshError(Throwable error) {
        ApiException e = (ApiException) error;
        swipeRefresh.setRefreshing(false);
        progressHelper.dismissProgress();
        if (e.getErrorCode() == ApiErrorCode.CanceledSession) {
            AppUtils.showErrorDialogWithLogin(this, null, e.getMessage());
        } else if (e.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
            Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        } else if (e.getErrorCode() == ApiErrorCode.NullResponse) {
            documents.clear();
            clsCorrespondenceHeader emptyReloadResult = new clsCorrespondenceHeader();
            emptyReloadResult.setDocuments(new ArrayList<clsDocuments>());
            emptyReloadResult.setPageCount(0);
            bindCorrespondences(emptyReloadResult);
        } else {
            if (e.getErrorCode().equals(ApiErrorCode.IpServerError)) {
                AppUtils.showCustomDialog(this, getString(R.string.title_error), e.getMessage(), getString(R.string.serverIp_error));
            } else {
                AppUtils.showCustomDialog(this, getString(R.string.title_error), e.getMessage(), getString(R.string.button_ok));
            }
        }

    }



    /**
     * Success of the saved-search load; it rebinds the same way as onRefreshLoaded.
     */
    private void onInboxLoaded(clsCorrespondenceHeader data) {
        swipeRefresh.setRefreshing(false);
        progressHelper.dismissProgress();
        clsCorrespondenceHeader response = DataRepository.getCorrespondenceHeader(pageStatus);
        documents = response.getDocuments();
        bindCorrespondences(response);
    }

    /**
     * Unlike onRefreshError, there is no NullResponse branch, so an empty saved search ends in the
     * generic error dialog.
     */
    private void onInboxLoadError(Throwable error) {
        ApiException e = (ApiException) error;
        swipeRefresh.setRefreshing(false);
        progressHelper.dismissProgress();
        if (e.getErrorCode() == ApiErrorCode.CanceledSession) {
            AppUtils.showErrorDialogWithLogin(this, null, e.getMessage());
        } else if (e.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
            Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        } else {
            if (e.getErrorCode().equals(ApiErrorCode.IpServerError)) {
                AppUtils.showCustomDialog(this, getString(R.string.title_error), e.getMessage(), getString(R.string.serverIp_error));
            } else {
                AppUtils.showCustomDialog(this, getString(R.string.title_error), e.getMessage(), getString(R.string.button_ok));
            }
        }

    }


    /**
     * Success of the plain folder load. Counts are refreshed first. updateHeader then runs before
     * ActionFlags.disable, so it still sees the folder's flag if it was set. After the flag is
     * cleared, the stored header is bound. An exception anywhere skips the remaining steps,
     * including dismissing the progress dialog.
     */
    private void onHeaderLoaded(clsCorrespondenceHeader data) {
        try {
            updateActivityCount();
            updateHeader();
            LogSender.send("LoadingTask", "onSuccess",
                    "PageStatusName", pageStatus.getName(), "Information");
            ActionFlags.disable(pageStatus.getName());

            clsCorrespondenceHeader response = DataRepository.getCorrespondenceHeader(pageStatus);
            documents = response.getDocuments();
            bindCorrespondences(response);
            progressHelper.dismissProgress();
        }catch (Exception ex){
            Log.d("Exception", "onSuccess: "+ex.getMessage());
            LogSender.send("CorrespondenceListActivity", "OnFaile  ", "Exception", ex.getMessage(), "Exception");
        }


    }

    /**
     * RefreshListener load-more callback. Notifications continue from the counter that
     * onNotificationsLoaded advanced; other folders go through loadNextPage.
     */
    @Override
    public void onLoadMore() {

        Log.d("onLoadMore", "onLoadMore: onLoadMore");
        if (pageStatus.equals(MailboxType.NOTIFICATIONS)) {
            loadNotifications();
        } else {
            loadNextPage();
        }
    }

    /**
     * Row results from the adapters. Code 2 opens the attachment of correspondenceObjectUID, and
     * code 5 shows a RefreshDialog for this folder. Other codes do nothing, and docUID is not
     * used.
     */
    @Override
    public void onResult(int activityResultCode, String docUID, String correspondenceObjectUID, boolean isExpiredDocument) {
        switch (activityResultCode){
            case 2:
                openAttachment(correspondenceObjectUID, isExpiredDocument);
                break;
            case 5:
                new RefreshDialog(this,
                        "refreshSpecificList",
                        pageStatus,
                        "listCorrespondenceFragment",
                        null).showDialog();
                break;
        }
    }

    /**
     * Same path as swipe-to-refresh and the refresh broadcast.
     */
    @Override
    public void onRefresh() {
        requestRefresh();
    }

    /**
     * Reads the folder, object uid and title from the intent, and loads the SQLCipher libraries
     * before any local read. When online, the dirty check and the broadcast receiver are set up
     * first, so a dirty folder starts its reload before the cached data is bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correspondence_list);
        pageStatus = (MailboxType) getIntent().getSerializableExtra("pageStatus");
        objectUid = getIntent().getStringExtra("ObjectUID");

        folderName = getIntent().getStringExtra("title");
        setToolbarTitle(folderName);
        AppUtils.hideKeyboard(this);
        progressHelper = new DialogHelper();
        SQLiteDatabase.loadLibs(this);
        LogSender.send("CorrespondenceListActivity", "onCreate", "pageStatusParam", pageStatus.getName(),
                "Information");
        emptyLayout=findViewById(R.id.empty_layout);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        recyclerView = this.findViewById(R.id.correspondence_recyclerView);
        emptyText = findViewById(R.id.msg_no_correspondences_textView);
        try {
            if (AppUtils.isNetworkAvailable()) {

                checkDirtyState();

                registerRefreshReceiver();
            }
        }catch (Exception ex){
            Log.d("Exception", "onCreate: "+ex.getMessage());
            LogSender.send("CorrespondenceListActivity", "onCreate", "Exception", ex.getMessage(), "Exception");
        }

        // A search-folder page can refresh only when it has an objectUid; plain search results
        // keep swipe-to-refresh disabled.
        if (!pageStatus.getFolder().getName().equals(FolderKind.search.getName()) || objectUid != null) {
            swipeRefresh.setOnRefreshListener(this::requestRefresh);
        }else {
            swipeRefresh.setEnabled(false);
        }


        // Notifications use their own adapter and the paging listener. They load from the server
        // when online and from local storage otherwise.
        if (pageStatus.equals(MailboxType.NOTIFICATIONS)) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            notificationAdapter = new NotificationAdapter2(this, this.subscriptions, notifications,
                    this, this::hideNotification);
            recyclerView.setAdapter(notificationAdapter);
            attachPagingListener(recyclerView);

            if (AppUtils.isNetworkAvailable()) {
                loadNotifications();
            } else {
                notifications = DataRepository.getNotificationList();
                updateNotificationHeader();
            }

        } else {

            // Other folders show the cached header right away. A failure here is only logged and
            // can leave documents null.
            try {
                clsCorrespondenceHeader data = DataRepository.getCorrespondenceHeader(pageStatus);
                documents = data.getDocuments();
                bindCorrespondences(data);

                stopLoading();
                if (getCurrentPage() > data.getPageCount() - 1) {
                    setLastPage();
                    correspondenceAdapter.notifyDataSetChanged();
                }
                progressHelper.dismissProgress();

            } catch (Exception e) {
                e.printStackTrace();
                LogSender.send("CorrespondenceListActivity", "onCreateView", "Exception", e.getMessage(),
                        "Exception");
            }
        }
        if (pageStatus.getName().equals(MailboxType.NOTIFICATIONS.getName())) {
            if (notifications != null) {
                notifications.isEmpty();
            }

        } else {
            // With no cached documents and a connection, the folder is fetched from the server.
            if ((documents == null || documents.size() == 0) && AppUtils.isNetworkAvailable()) {

                loadCorrespondences();
            }

        }

        if (AppUtils.isNetworkAvailable()) {
            onAfterInit();
        }

    }

    /**
     * The search item is visible for a custom inbox or custom folder, or for any non-search folder
     * except notifications, because && binds tighter than ||. Hide-all shows only on the
     * notifications page while the empty view is hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.correspondence_list_menu, menu);
        hideAllItem = menu.findItem(R.id.hide_all_notification);
        MenuItem searchBtn = menu.findItem(R.id.menu_search_btn);
        searchBtn.setVisible((pageStatus.equals(MailboxType.CUSTOM_INBOX) || pageStatus.equals(MailboxType.CUSTOM_FOLDER)) || !pageStatus.getFolder().equals(FolderKind.search)
                && !pageStatus.equals(MailboxType.NOTIFICATIONS));
        hideAllItem.setVisible(pageStatus.equals(MailboxType.NOTIFICATIONS) && emptyLayout.getVisibility() != View.VISIBLE);
        return true;
    }

    /**
     * Disposes the subscriptions shared with the adapters and unregisters the refresh receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.dispose();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    /**
     * Searches from a custom inbox or folder also carry its name and id; the result of super is
     * always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search_btn) {
            Intent i = new Intent(CorrespondenceListActivity.this, SearchActivity.class);
            i.putExtra("pageStatus", pageStatus);
            if (pageStatus.equals(MailboxType.CUSTOM_INBOX)|| pageStatus.equals(MailboxType.CUSTOM_FOLDER)){
                i.putExtra("folderName", folderName);
                i.putExtra("customInboxId", objectUid);

            }
            startActivity(i);

        }else if (item.getItemId() == R.id.hide_all_notification) {
            hideAllNotifications();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Broadcasts are not handled while paused, and onResume re-registers the receiver only when
     * online.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (AppUtils.isNetworkAvailable()) {

                registerRefreshReceiver();
            }

        }catch (Exception ex){
            LogSender.send("CorrespondenceListActivity", "onResume: ", " Exception ::", ex.getMessage(), "Exception");
            Log.d("Exception", "onResume: "+ex.getMessage());
        }
    }
}
