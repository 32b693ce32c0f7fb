package com.welrorix.tarasolsuite.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.welrorix.tarasolsuite.Activities.notification.NotificationListMeetingActivity;
import com.welrorix.tarasolsuite.Model.clsMeetingNotificationList;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.enums.Language;
import com.welrorix.tarasolsuite.requests.NotificationApi;

/**
 * Each start does one fetch of meeting notifications. It broadcasts the counter and posts one
 * system notification per item.
 */
public class SyncService extends Service {


    public static void startSync(Context context) {
        context.startService(new Intent(context.getApplicationContext(), SyncService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        Log.d("SyncService", "start command");
        fetchNotifications();
        return super.onStartCommand(intent, flag, startId);
    }

    private void postNotification(String title, String body) {
        Log.d("SyncService", "create notification");

        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(this, NotificationListMeetingActivity.class);
        // Every notification shares request code 0. The intent has no extras, so all of them open
        // the same list screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The text carries a literal backslash-n, which is turned into real line breaks here so
        // BigTextStyle shows separate lines.
        body = body.replace("\\n", System.getProperty("line.separator"));

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The id comes from the current time cut to int, so each call posts a new notification
        // instead of replacing the last one.
        notificationmanager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }

    private void fetchNotifications() {
        NotificationApi.getRequestNotifications().subscribe(clsMeetingNotificationList -> {
            handleNotifications(clsMeetingNotificationList);
        }, throwable -> Log.d("SyncService", "on failure" + throwable.getMessage()));
    }

    private void handleNotifications(clsMeetingNotificationList clsMeetingNotificationList) {
        Intent intentUpdate = new Intent();
        // Receivers registered for "notification_actions" get the counter, even when the list is
        // empty.
        intentUpdate.setAction("notification_actions");
        intentUpdate.putExtra("counter", clsMeetingNotificationList.getUnreadNotification());
        sendBroadcast(intentUpdate);

        Log.d("SyncService", "on success " + clsMeetingNotificationList.getNotifications().size());
        String title, body;
        for (int i = 0; i < clsMeetingNotificationList.getNotifications().size(); i++) {
            // The language is checked for each item. Arabic takes the Ar fields, and any other
            // language takes the En fields.
            if (AppUtils.getAppLanguage() == Language.ar) {
                title = clsMeetingNotificationList.getNotifications().get(i).getActionNameArabic();
                body = clsMeetingNotificationList.getNotifications().get(i).getTextArabic();
            } else {
                title = clsMeetingNotificationList.getNotifications().get(i).getActionNameEnglish();
                body = clsMeetingNotificationList.getNotifications().get(i).getTextEnglish();
            }
            postNotification(title, body);
        }
    }
}
