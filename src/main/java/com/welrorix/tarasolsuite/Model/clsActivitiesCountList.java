/*
 * Gson model of a counts response. Each "Jobs" element becomes a clsActivitiesCount and each
 * "CustomMails" element a clsCustomMails, alongside three sync GUID strings. All values are
 * read-only through getters.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsActivitiesCountList {



    @SerializedName("SyncGUID")
    String SyncGUID;
    @SerializedName("UserViewInboxSyncGUID")
    String UserViewInboxSyncGUID;
    @SerializedName("UserInboxSyncGUID")
    String UserInboxSyncGUID;
    @SerializedName(value="Jobs")
    List<clsActivitiesCount> items ;
    /**
     * The field shares the name of its element type, clsCustomMails, and is reached through
     * getClsCustomMails.
     */
    @SerializedName(value = "CustomMails")
    List<clsCustomMails> clsCustomMails;

    public List<clsCustomMails> getClsCustomMails() {
        return clsCustomMails;
    }

    public List<clsActivitiesCount> getItems() {
        return items;
    }

    public String getSyncGUID() {
        return SyncGUID;
    }

    public String getUserInboxSyncGUID() {
        return UserInboxSyncGUID;
    }

    public String getUserViewInboxSyncGUID() {
        return UserViewInboxSyncGUID;
    }

}
