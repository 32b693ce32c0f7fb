/*
 * Wraps a list of meeting notifications together with the unread count, read from the UnreadCount
 * and ListItems keys.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class clsMeetingNotificationList implements Serializable {
    @SerializedName("UnreadCount")
    private int unreadNotification = 0;

    @SerializedName("ListItems")
    private ArrayList<clsMeetingNotification> notifications = new ArrayList<>();

    public ArrayList<clsMeetingNotification> getNotifications() {
        return notifications;
    }

    public int getUnreadNotification() {
        return unreadNotification;
    }
}
