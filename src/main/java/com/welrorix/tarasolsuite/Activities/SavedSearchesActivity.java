/*
 * Shows a list of saved searches read from a decrypted local file, keeping only the entries whose
 * custom-inbox flag is false. On creation the list is filled from that file. A swipe-to-refresh
 * calls ApiRequests.loadActivitiesCount, and on success the list is read from the file again and
 * the adapter redrawn. On failure both progress indicators stop and a toast is shown, or a session
 * refresh is started if the session was canceled. Tapping a row opens a folder search using the
 * mailbox type from the launching intent and that row's UID and name.
 */
package com.welrorix.tarasolsuite.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsActivitiesCountList;
import com.welrorix.tarasolsuite.Model.clsCustomMails;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.ApiRequests;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SavedSearchesActivity extends MasterActivity {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DialogHelper loadingIndicator;
    /**
     * The adapter reads this field on every call, so replacing the whole list in loadSavedSearches
     * is enough for it to see new data. It starts empty, so the adapter reports zero rows until
     * the first load.
     */
    private List<clsCustomMails> customMails = new ArrayList<>();
    /**
     * Comes from the launching intent's "pageStatus" extra and is null if that extra is absent. It
     * is only forwarded to the search started by a row tap.
     */
    private MailboxType pageStatus;

    /**
     * Must run after customMails changes: an empty list hides the RecyclerView and shows the
     * placeholder text, and any other size does the opposite.
     */
    private void updateEmptyState(){
        if (customMails.size() == 0){
            emptyView.setText(R.string.no_items_copyto);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both the swipe spinner and the dialog are stopped before the list is rebuilt from the file.
     */
    private void onDataLoaded(clsActivitiesCountList activitiesCount) {
        swipeRefreshLayout.setRefreshing(false);
        loadingIndicator.dismissProgress();
        loadSavedSearches();
    }

    /**
     * The spinners are stopped before any message filtering, so they clear even when the error is
     * kept from the user.
     */
    private void onLoadError(Throwable throwable) {
        ApiException apiException = (ApiException) throwable;
        swipeRefreshLayout.setRefreshing(false);
        loadingIndicator.dismissProgress();
        // HTML error pages and null-response parse failures are not shown to the user
        if (!apiException.getMessage().startsWith(" <!DOCTYPE") && !apiException.getMessage().equals("Attempt to invoke virtual method 'java.lang.String java.lang.String.trim()' on a null object reference")) {
            // A canceled session starts a session refresh instead of a toast. Connection and
            // server-IP errors get fixed strings, and every other error shows its raw message.
            if (apiException.getErrorCode() == ApiErrorCode.CanceledSession)
                PendingActionTrigger.refreshSession(SavedSearchesActivity.this);
            else if (apiException.getErrorCode().equals(ApiErrorCode.ConnectionError))
                Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            else if (apiException.getErrorCode().equals(ApiErrorCode.IpServerError))
                Toast.makeText(this, getResources().getString(R.string.serverIp_error), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, "Error : " + apiException.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void loadSavedSearches(){
        // When configuration settings are not loaded, the file is not read and the current list
        // stays as it is. The adapter is still notified and the empty state updated.
        if(AppSettings.isConfigurationSettingsLoaded()) {
            String activitiesCountJson = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherFilePath("ActivitiesCount"));
            Gson gson = new Gson();
            clsActivitiesCountList model = gson.fromJson(activitiesCountJson, clsActivitiesCountList.class);
            // saved searches are the entries that are not custom inboxes
            customMails = Observable.fromIterable(model.getClsCustomMails())
                    .filter((clsCustomMails inbox) -> !inbox.getIsCustomInbox())
                    .toList()
                    .blockingGet();

        }
        // The list object was replaced, not edited, so the whole data set is invalidated.
        // requireNonNull relies on initViews setting the adapter before the first load.
        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
        updateEmptyState();
    }

    private void refreshSavedSearches() {
        loadingIndicator.showProgress(SavedSearchesActivity.this);
        // The Observable's result goes to onDataLoaded and its error to onLoadError. The
        // subscription is handed to addDisposable from the base activity.
        addDisposable(ApiRequests.loadActivitiesCount().subscribe(this::onDataLoaded, this::onLoadError));
    }

    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty);
        loadingIndicator = new DialogHelper();
        swipeRefreshLayout.setOnRefreshListener(this::refreshSavedSearches);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This has to come before loadSavedSearches on the next line, because that method requires
        // a non-null adapter.
        recyclerView.setAdapter(new SavedSearchAdapter());
        loadSavedSearches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_searches);
        setToolbarTitle(getString(R.string.saved_searches));
        // This is read before initViews, so pageStatus is set before any row can be tapped.
        pageStatus = (MailboxType) getIntent().getSerializableExtra("pageStatus");
        initViews();
    }

    class SavedSearchAdapter extends RecyclerView.Adapter<SavedSearchAdapter.SavedSearchViewHolder> {
        @Override
        public void onBindViewHolder(SavedSearchAdapter.SavedSearchViewHolder holder, int position) {
            // When AppSettings.isArabic() returns true, the row shows getLName(), and otherwise
            // getEName().
            boolean isLatin = AppSettings.isArabic();
            holder.nameView.setText(isLatin ? customMails.get(position).getLName() : customMails.get(position).getEName());
        }

        @Override
        public SavedSearchAdapter.SavedSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_home_page_children, parent, false);
            return new SavedSearchViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return customMails.size();
        }

        class SavedSearchViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            TextView counterView;
            ImageView iconView;

            public SavedSearchViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.name_textView);
                counterView = itemView.findViewById(R.id.counter_textView);
                iconView = itemView.findViewById(R.id.icon_imageView);
                // The shared row layout has a counter, but saved-search rows show no count, so it
                // is hidden for every holder.
                counterView.setVisibility(View.GONE);
                itemView.setOnClickListener(this::onItemClicked);
            }

            private void onItemClicked(View v) {
                int position = getAdapterPosition();
                // A tap can arrive while the row is being removed or rebound. NO_POSITION then
                // means there is no matching list entry, so the tap is ignored.
                if (position == RecyclerView.NO_POSITION) return;
                clsCustomMails customMail = customMails.get(position);
                // getEName() is passed whatever language the row displays.
                SearchActivity.searchInFolder(SavedSearchesActivity.this, pageStatus,
                        customMail.getUID(), customMail.getEName());
            }
        }
    }
}
