package com.welrorix.tarasolsuite.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Activities.notification.NotificationDetailsMeetingActivity;
import com.welrorix.tarasolsuite.Model.clsMeetingNotification;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.DateFormatUtils;
import com.welrorix.tarasolsuite.enums.ItemStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists meeting notifications in the RTL or LTR language. Unread items are shown bold on white,
 * and read items on light gray.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {


    Context context;
    ArrayList<clsMeetingNotification> notifications = new ArrayList<>();
    /**
     * Read once in the constructor, so a language switch needs a new adapter.
     */
    private boolean isRtl;

    public NotificationAdapter(Context context, ArrayList<clsMeetingNotification> notifications) {
        this.notifications = notifications;
        this.context = context;
        isRtl = AppSettings.isRtl();
    }

    //Listeners
    private void onItemClick(final clsMeetingNotification notification, View v) {
        // Requires context to be an Activity because of the cast below. Request code 1 and the
        // "Position" extra travel back in the result.
        Intent intent = new Intent(context, NotificationDetailsMeetingActivity.class);

        intent.putExtra("clsMeetingNotification", notification);
        // Read only when every bit of the Read flag is set in the status.
        intent.putExtra("wasRead", (notification.getNotificationStatus() & ItemStatus.getFlagValue(ItemStatus.Read)) == ItemStatus.getFlagValue(ItemStatus.Read));
        // indexOf uses equals, so with equal duplicates this is the first match. It is -1 if the
        // item is no longer in the list.
        intent.putExtra("Position", notifications.indexOf(notification));
        ((Activity) context).startActivityForResult(intent, 1);

    }

    /**
     * Sends no change notification, so rows appear only once the adapter is notified.
     */
    public void addNotifications(List<clsMeetingNotification> savedNotifications) {
        notifications.addAll(savedNotifications);
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, final int position) {
        final clsMeetingNotification notification = notifications.get(position);


        if (notification.getCreationDate() != null)
            holder.dateText.setText(DateFormatUtils.formatDayDate(notification.getCreationDate()));

        if (isRtl) {
            // Turns the two-character sequence backslash-n in the text into real line breaks. For
            // example, "Line1\nLine2" shows on two lines.
            holder.bodyText.setText(notification.getTextArabic().replace("\\n", System.getProperty("line.separator")));
            holder.titleText.setText(notification.getActionNameArabic());
        } else {
            holder.bodyText.setText(notification.getTextEnglish().replace("\\n", System.getProperty("line.separator")));
            holder.titleText.setText(notification.getActionNameEnglish());
        }

        // The action icon is hidden when the action is done (non-empty), not required, or the
        // Canceled flag is set.
        if (!notification.getActionDone().equalsIgnoreCase("") || !notification.isActionRequired()
        || (notification.getNotificationStatus() & ItemStatus.getFlagValue(ItemStatus.Canceled)) == ItemStatus.getFlagValue(ItemStatus.Canceled)) {
            holder.actionIcon.setVisibility(View.GONE);
        } else {
            holder.actionIcon.setVisibility(View.VISIBLE);
        }

        // Runs after the action check so that an expired item always hides the action icon.
        if (notification.getIsExpired()) {
            holder.expiredIcon.setVisibility(View.VISIBLE);
            holder.actionIcon.setVisibility(View.GONE);
        } else {
            holder.expiredIcon.setVisibility(View.GONE);
        }

        // Both branches set the background because holders are recycled. Bolding wraps the text
        // set above, so it must come after it. The text is set again on each bind, so bold does
        // not carry over to read items.
        if ((notification.getNotificationStatus() & ItemStatus.getFlagValue(ItemStatus.Read)) == ItemStatus.getFlagValue(ItemStatus.Read)) {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
        } else {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.titleText.setText(Html.fromHtml("<B>" + holder.titleText.getText().toString() + "</B>"));
            holder.bodyText.setText(Html.fromHtml("<B>" + holder.bodyText.getText().toString() + "</B>"));

        }

        holder.rootView.setOnClickListener(v -> onItemClick(notification, v));


    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        TextView bodyText;
        TextView titleText;
        ImageView expiredIcon;
        ImageView actionIcon;
        View rootView;

        public NotificationViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.textView_date);
            bodyText = view.findViewById(R.id.textView_body);
            titleText = view.findViewById(R.id.textView_title);
            expiredIcon = view.findViewById(R.id.expired_img);
            actionIcon = view.findViewById(R.id.action_img);
            rootView = view;
        }
    }
}
