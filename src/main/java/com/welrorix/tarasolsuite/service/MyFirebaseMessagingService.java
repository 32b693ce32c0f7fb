/*
 * Turns incoming Firebase data messages into system notifications and stores the registration
 * token in AppSettings. onMessageReceived pulls a title, a body and three ids out of the data map
 * and passes them to showNotification. showNotification puts them as extras on an intent for
 * LoadingCorrNotifFireBase, wraps it in a PendingIntent and posts the notification on channel
 * "101". Each notification takes a fresh id from AppSettings.nextNotificationId and uses it both
 * as the notification id and as the PendingIntent request code.
 */
package com.welrorix.tarasolsuite.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welrorix.tarasolsuite.Activities.LoadingCorrNotifFireBase;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The action string is the fully qualified class name with a fixed suffix appended.
     */
    public static final String BROADCAST_ACTION = MyFirebaseMessagingService.class.getName() + "FirebaseMessagingBroadcast";

    /**
     * The builder and the channel created on Oreo and later both use this id. If only one of them
     * changes, notifications go to a channel that was never created.
     */
    String channelId = "101";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMesService", "From " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMesService", "Message data " + remoteMessage.getData());
        }

        // Keys missing from the data map come back as null. A missing body leaves the
        // notification without content text.
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");
        String activityUID = remoteMessage.getData().get("activityuid");
        String docUID = remoteMessage.getData().get("docuid");
        String docType = remoteMessage.getData().get("doctype");
        // Body comes before title here, matching the parameter order of showNotification.
        showNotification(body, title, activityUID, docUID, docType);
    }
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        AppSettings.setFirebaseToken(s);
    }
    private void showNotification(String messageBody, String titleText, String activityUID, String docUID, String docType) {
        Intent intent = new Intent(this, LoadingCorrNotifFireBase.class);
        intent.putExtra("ActivityUID", activityUID);
        intent.putExtra("DocUID", docUID);
        intent.putExtra("DocType", docType);
        intent.putExtra("Title", titleText);
        // A distinct request code per notification matters because of FLAG_UPDATE_CURRENT. If the
        // code repeated, a new message would overwrite the extras of an earlier notification's
        // PendingIntent, and tapping the old notification would open the new document.
        int notificationId = AppSettings.nextNotificationId();
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The pending intent comes from TaskStackBuilder, so tapping it starts the activity on a
        // stack built from this intent plus any parent activities the manifest declares for it.
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Log.d("Notification_body", "sendNotification: "+messageBody);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notfication_icon)
                        .setContentTitle(titleText)
                        .setContentText(messageBody != null ? messageBody.trim() : null)
                        .setSound(defaultSoundUri)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle());


        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating a channel that already exists with the same id does not change its
            // importance. A different importance set here would not reach devices where the
            // channel is already registered.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "tarasol",
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            notificationManager.notify(notificationId, notificationBuilder.build());
        } else {
            // Below Oreo the builder ignores the channel id, and sound and priority come from the
            // builder alone.
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }

    }

}
