/*
 * Holds one page of notification headers, the total page count, and the title, code and exception
 * message that come with them.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsNotificationHeaderList {

    @SerializedName("ExceptionMessage")
    String ExceptionMessage;

    @SerializedName("Title")
    String Title;

    @SerializedName("Code")
    String Code;

    /**
     * NumberOfPages reads as 0 when the key is missing. NotificationItemsList stays null in that
     * case.
     */
    @SerializedName("NumberOfPages")
    private int NumberOfPages;

    @SerializedName("NotificationItemsList")
    private List<clsNotificationHeader> NotificationItemsList;

    public List<clsNotificationHeader> getNotificationItemsList() {
        return NotificationItemsList;
    }

    public int getNumberOfPages() {
        return NumberOfPages;
    }



    /**
     * Replaces the header list directly. For example, a caller can swap in its own list after
     * parsing.
     */
    public void setNotificationItemsList(List<clsNotificationHeader> notificationItemsList) {
        NotificationItemsList = notificationItemsList;
    }
}
