/*
 * Holds one notification header read by Gson: description texts, the activity and document IDs,
 * the UID and the notification date as a string.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsNotificationHeader {

    /**
     * Description has no getter. Only the E and L descriptions are exposed.
     */
    @SerializedName("Description")
    String Description;

    @SerializedName("EDescription")
    String EDescription;

    @SerializedName("LDescription")
    String LDescription;

    @SerializedName("ActivityUID")
    String ActivityUID;

    @SerializedName("DocID")
    String DocID;

    @SerializedName("UID")
    String uid;

    @SerializedName("NotificationDate")
    String NotificationDate;

    public String getActivityUID() {
        return ActivityUID;
    }

    public String getDocID() {
        return DocID;
    }

    public String getEDescription() {
        return EDescription;
    }

    public String getLDescription() {
        return LDescription;
    }

    public String getNotificationDate() {
        return NotificationDate;
    }

    public String getUid() {
        return uid;
    }
}
