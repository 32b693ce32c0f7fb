/*
 * Lists notification headers as cards. Each card shows a date, a description in Arabic or English
 * depending on the app setting, and a hide button that passes the header to the
 * NotificationClickListener. A click on a card, wired by the holder's bind, opens the related
 * correspondence. If a local file exists for the document under the copy-to-inbox path, the click
 * navigates at once. Otherwise it loads the correspondence through CorrespondenceLoader, then
 * navigates on success or shows an error dialog on failure. All cards share one progress dialog,
 * and every load is added to the CompositeDisposable passed in by the caller.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsNotificationHeader;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Tools.Navigator;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.constants.FolderKind;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.listeners.OnResultListener;
import com.welrorix.tarasolsuite.requests.CorrespondenceLoader;

import java.io.File;
import java.util.List;

public class NotificationAdapter2 extends RecyclerView.Adapter<NotificationAdapter2.NotificationViewHolder> {
    /**
     * Receives hide taps. onHideClicked calls it without a null check, so it must be non-null.
     */
    private final NotificationClickListener hideListener;
    public OnResultListener selectionListener;
    private final Context context;
    /**
     * Owned by the caller. Each load started by a card click is added here, so disposing it ends
     * those subscriptions together.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable requestManager;
    private final DialogHelper loader;
    private List<clsNotificationHeader> notifications;

    public NotificationAdapter2(Context context, io.reactivex.rxjava3.disposables.CompositeDisposable requestManager, List<clsNotificationHeader> notification, OnResultListener selectionListener,
                                NotificationClickListener hideListener) {
        this.selectionListener = selectionListener;
        this.context = context;
        this.requestManager = requestManager;
        this.notifications = notification;
        this.hideListener = hideListener;
        this.loader = new DialogHelper();
    }

    private void onHideClicked(int position, View view) {
        hideListener.onHide(notifications.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        // Any exception while binding is only logged. The holder then keeps whatever it showed
        // before the step that failed.
        try {
            holder.dateText.setText(notifications.get(position).getNotificationDate());
            String description;
            if (AppSettings.isArabic()) {
                description = Html.fromHtml(notifications.get(position).getLDescription()).toString();
            } else {
                description = Html.fromHtml(notifications.get(position).getEDescription()).toString();
            }

            // Trims both ends and collapses each run of line breaks into one. For example,
            // "a\n\n\nb" becomes "a\nb".
            description = description.trim().replaceAll("\n+", "\n");
            holder.descriptionText.setText(description);
            holder.hideButton.setOnClickListener(view -> onHideClicked(position, view));
            holder.bind(notifications.get(position));
        } catch (Exception e) {
            Log.d("Exception", "onBindViewHolder: " + e.getMessage());
        }
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    /**
     * Keeps the given list by reference instead of copying it. notifyDataSetChanged then rebinds
     * every visible card.
     */
    public void setNotifications(List<clsNotificationHeader> notifications) {
        this.notifications = notifications;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // If the list is null, size() throws, and that case is reported as zero items.
        try {
            return notifications.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public interface NotificationClickListener {
        void onHide(clsNotificationHeader notification);
    }

    /**
     * Non-static because it uses the adapter's context, loader and request manager.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        CardView cardView;
        TextView descriptionText;
        TextView dateText;
        ImageButton hideButton;


        NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.notification_icon);
            cardView = itemView.findViewById(R.id.notification_cardView);
            descriptionText = itemView.findViewById(R.id.description_notification_textView);
            dateText = itemView.findViewById(R.id.date_notification_textView);
            hideButton = itemView.findViewById(R.id.hide_notification_imageButton);
        }

        private void showLoader() {
            loader.showProgress(context);
        }

        /**
         * Runs when the loader emits. It dismisses the shared progress dialog before navigating
         * and passes "CorrespondenceActivity" as the source name. The local-file path passes
         * "NotificationActivity" instead.
         */
        private void onCorrespondenceLoaded(clsNotificationHeader item, clsCorrespondence correspondence) {
            Log.i("RxCorr", "Success: " + correspondence.getUID().getValue());
            loader.dismissProgress();
            Navigator.openCorrespondence(context, MailboxType.notification, item.getDocID(),
                    "CorrespondenceActivity", item.getActivityUID());
        }

        /**
         * Dismisses the dialog, logs the failure both locally and through LogSender, and shows the
         * throwable's message in a dialog with an OK button.
         */
        private void onCorrespondenceError(Throwable throwable) {
            loader.dismissProgress();
            Log.e("RxCorr", "" + throwable.getMessage());
            LogSender.logEvent("NotificationRecyclerViewAdapter ", "ClickListener", "Exception", throwable.getMessage(), "Exception");
            AppUtils.showCustomDialog(context, context.getResources().getString(R.string.title_error), throwable.getMessage(), context.getResources().getString(R.string.button_ok));
        }

        /**
         * The loader is shown through runOnUiThread, which requires the context to be an Activity;
         * the cast throws otherwise.
         */
        private void onItemClicked(clsNotificationHeader item, View view) {
            ((android.app.Activity)context).runOnUiThread(() -> showLoader());
            File f = null;
            try {
                // If building the path throws, f stays null and the code goes on to load the
                // correspondence through CorrespondenceLoader.
                f = new File(DataBaseManager.getCorrespondenceItemPath(MailboxType.copyToInbox.getName(), item.getDocID()));
            } catch (Exception e) {
                Log.d("Exception", "bind: " + e.getMessage());
            }
            // A locally stored copy is opened directly, otherwise it is loaded first
            if (f != null && f.exists()) {
                loader.dismissProgress();
                Navigator.openCorrespondence(context, MailboxType.notification, item.getDocID(),
                        "NotificationActivity", item.getActivityUID());
            } else {
                try {
                    // The folder kind copyTo and the flag "false" are passed as given. The
                    // subscription is registered with requestManager along with the caller's other
                    // requests.
                    requestManager.add(CorrespondenceLoader.loadCorrespondence(item.getDocID(), item.getActivityUID(), FolderKind.copyTo, "false", null)
                            .subscribe(correspondence -> onCorrespondenceLoaded(item, correspondence),
                                    NotificationAdapter2.NotificationViewHolder.this::onCorrespondenceError));
                } catch (Exception e) {
                    Log.d("Exception", "onClick: " + e.getMessage());
                }
            }
        }

        /**
         * Called from onBindViewHolder, so each time a holder is reused its click listener is
         * rebound to the item it now shows.
         */
        void bind(clsNotificationHeader item) {
            itemView.setOnClickListener(view -> onItemClicked(item, view));
        }

    }
}
