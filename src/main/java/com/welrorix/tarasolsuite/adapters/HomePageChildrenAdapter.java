/*
 * Shows home page entries in a RecyclerView, each with a name, an optional counter and a themed
 * icon, and opens the matching screen when a row is tapped. Each bind adds the row's positive
 * counter to a running total and pushes that total to the app badge. A tap first notifies the
 * caller's listener. Rows with a uid then show a progress dialog and fetch saved-search data
 * through ApiRequests; success opens the correspondence list and failure shows an error chosen by
 * code. Rows without a uid pick an activity from their page status, and updateItems swaps the list
 * through DiffUtil.
 */
package com.welrorix.tarasolsuite.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Activities.CorrespondenceListActivity;
import com.welrorix.tarasolsuite.Activities.FyiActivity;
import com.welrorix.tarasolsuite.Activities.OutboxActivity;
import com.welrorix.tarasolsuite.Activities.SavedSearchesActivity;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.ItemHomePageChildren;
import com.welrorix.tarasolsuite.Model.clsCorrespondenceHeader;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppBadge;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.constants.SignatureDefaults;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.ApiRequests;

import java.util.List;

public class HomePageChildrenAdapter extends RecyclerView.Adapter<HomePageChildrenAdapter.ChildViewHolder> {

    /**
     * Read by position in every bind and replaced as a whole by updateItems.
     */
    private List<ItemHomePageChildren> children;

    @SuppressLint("StaticFieldLeak")
    private FragmentActivity activity;
    private final OnChildClickListener listener;
    /**
     * Sum of positive counters of the rows bound since position 0 was last bound. Only rows that
     * actually get bound add to it; for example, binding counters 3, 0 and 5 in order pushes 3, 3
     * and then 8 to the badge.
     */
    private int totalCounter = 0;
    /**
     * One dialog shared by the request path: loadChildren shows it, and whichever of
     * openCorrespondenceList or handleError runs closes it.
     */
    private DialogHelper loader = new DialogHelper();


    public HomePageChildrenAdapter(FragmentActivity activity, List<ItemHomePageChildren> children, OnChildClickListener listener) {
        this.children = children;
        this.listener = listener;
        this.activity = activity;
    }
    /**
     * Success handler for loadChildren. It closes the progress dialog, then starts the list screen
     * with the item's name, page status and uid as extras.
     */
    private void openCorrespondenceList(ItemHomePageChildren child, clsCorrespondenceHeader correspondenceHeader) {
        loader.dismissProgress();
        Intent intent = new Intent(activity, CorrespondenceListActivity.class);
        intent.putExtra("title", child.getName());
        intent.putExtra("pageStatus", child.getPageStatus());
        intent.putExtra("ObjectUID", child.getUid());

        activity.startActivity(intent);
    }
    /**
     * Error handler for loadChildren; the cast assumes the throwable is an ApiException. Each
     * error code gets its own feedback: a canceled session gets a dialog that leads to login, a
     * connection error gets a short toast, a null response gets the "search result" dialog, an IP
     * server error gets a dialog with the server IP button text, and anything else gets a generic
     * error dialog with the exception message.
     */
    private void handleError(Throwable throwable) {
        ApiException e = (ApiException) throwable;
        loader.dismissProgress();
        if (e.getErrorCode() == ApiErrorCode.CanceledSession) {
            AppUtils.showErrorDialogWithLogin(activity, null, e.getMessage());
        } else if (e.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        } else if (e.getErrorCode() == ApiErrorCode.NullResponse) {
            AppUtils.showCustomDialog(activity, activity.getResources().getString(R.string.search_result), activity.getResources().getString(R.string.msg_search_result), activity.getResources().getString(R.string.button_ok));
        } else if (e.getErrorCode().equals(ApiErrorCode.IpServerError)) {
            AppUtils.showCustomDialog(activity, activity.getResources().getString(R.string.title_error), e.getMessage(), activity.getResources().getString(R.string.serverIp_error));
        } else {
            AppUtils.showCustomDialog(activity, activity.getResources().getString(R.string.title_error), e.getMessage(), activity.getResources().getString(R.string.button_ok));
        }
    }

    /**
     * Requests the correspondence header for the given child item and opens
     * its correspondence list on success.
     *
     * @param child The child item that was clicked.
     */
    private void loadChildren(ItemHomePageChildren child) {
        loader.showProgress(activity);
        // Both handlers are passed to subscribe, so the dialog shown just above is closed on
        // success and on failure.
        ApiRequests.loadSavedSearchList(
                        child.getPageStatus(),
                        SignatureDefaults.signatureType,
                        SignatureDefaults.maxLength,
                        child.getUid()).
                subscribe(correspondenceHeader -> openCorrespondenceList(child, correspondenceHeader), this::handleError);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position) {
        holder.nameView.setText(children.get(position).getName());
        // The running total starts over when the first row is bound
        if (position == 0) {
            totalCounter = 0;
        }
        // The counter view's visibility is set in both branches because holders are recycled and
        // would otherwise keep the previous row's badge.
        int count = children.get(position).getCounter();
        if (count > 0) {
            holder.counterView.setText(count + "");
            holder.counterView.setVisibility(View.VISIBLE);
            totalCounter = totalCounter + count;
        } else {
            holder.counterView.setVisibility(View.GONE);
        }
        // The item's icon value is resolved against the activity's theme rather than used as a
        // drawable directly.
        holder.iconView.setImageDrawable
                (AppUtils.
                        resolveThemeDrawable
                                (activity, children.get(position).getIcon()));
        // Attaches a click listener that captures this row's item, so later taps act on the item
        // bound here.
        holder.bind(children.get(position), listener);
        // A failure to update the launcher badge is logged and reported, and binding carries on.
        try {
            AppBadge.applyCount(activity, totalCounter);
        } catch (Exception exception) {
            LogSender.logEvent("HomePageChildrenRecyclerAdapter", "onBindViewHolder: "," Exception ::",exception.getMessage(),"Exception");
            Log.d("Exception", "HomePageChildrenRecyclerAdapter:onBindViewHolder" + exception.getMessage());
        }
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_children, parent, false);
        return new ChildViewHolder(view);
    }

    public interface OnChildClickListener {
        void onChildClicked(ItemHomePageChildren child);
    }

    /**
     * Replaces the list and animates the changes. The diff is computed against the old list first.
     * The field is assigned before dispatching, so getItemCount already reports the new size when
     * RecyclerView handles the notifications.
     */
    public void updateItems(List<ItemHomePageChildren> newItems) {
        final ItemDiffCallback itemDiffCallback = new ItemDiffCallback(this.children, newItems);
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(itemDiffCallback);
        this.children = newItems;
        result.dispatchUpdatesTo(this);
    }

    /**
     * areContentsTheSame compares name, icon (by ==) and counter, and areItemsTheSame compares page status and uid. Name, page
     * status and uid must be non-null on old items, or equals throws.
     */
    public static class ItemDiffCallback extends DiffUtil.Callback {

        List<ItemHomePageChildren> oldItems;
        List<ItemHomePageChildren> newItems;

        public ItemDiffCallback(List<ItemHomePageChildren> oldItems, List<ItemHomePageChildren> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).getName().equals(newItems.get(newItemPosition).getName())
                    && oldItems.get(oldItemPosition).getIcon() == newItems.get(newItemPosition).getIcon()
                    && oldItems.get(oldItemPosition).getCounter() == newItems.get(newItemPosition).getCounter();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).getPageStatus().equals(newItems.get(newItemPosition).getPageStatus())
                    && oldItems.get(oldItemPosition).getUid().equals(newItems.get(newItemPosition).getUid());
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    /**
     * Inner (non-static) holder, so its click handler can reach the adapter's activity and
     * loadChildren.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView counterView;
        ImageView iconView;

        ChildViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_textView);
            counterView = itemView.findViewById(R.id.counter_textView);
            iconView = itemView.findViewById(R.id.icon_imageView);
        }

        void bind(final ItemHomePageChildren child, final OnChildClickListener listener) {
            // The external listener is always called first, before any navigation this adapter
            // does itself.
            itemView.setOnClickListener(v -> {
                listener.onChildClicked(child);
                // Items with a uid take the server request path; the others navigate straight away
                // based on page status.
                if (child.hasUid()) {
                    loadChildren(child);
                } else {
                    // The default target is the correspondence list, and the checks below may
                    // replace it. Example: a waiting-box item keeps its title and pageStatus
                    // extras but opens OutboxActivity.
                    Intent intent = new Intent(activity, CorrespondenceListActivity.class);
                    intent.putExtra("title", child.getName());
                    intent.putExtra("pageStatus", child.getPageStatus());
                    if (MailboxType.sentAllItem.equals(child.getPageStatus())) {
                        // The "sent all" item shows the "view all" text as its title instead of
                        // its own name.
                        intent.putExtra("title", activity.getString(R.string.text_view_all));
                    }
                    if (MailboxType.fyi.equals(child.getPageStatus())) {
                        // A new Intent is created here, so FYI screens get neither the title nor
                        // the pageStatus extras set above.
                        intent = new Intent(activity, FyiActivity.class);
                    }
                    if (MailboxType.waitingBox.equals(child.getPageStatus())){
                        intent.setClass(activity, OutboxActivity.class);
                    }
                    // setClass keeps the extras already put, unlike the FYI branch.
                    if (MailboxType.searchAll.equals(child.getPageStatus())) {
                        intent.setClass(activity, SavedSearchesActivity.class);
                    }
                    if (intent.getComponent() != null) {
                        activity.startActivity(intent);
                    }

                }
            });
        }
    }
}
