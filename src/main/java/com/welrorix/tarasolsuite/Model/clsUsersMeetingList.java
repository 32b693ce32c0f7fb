/*
 * Wraps one page of meeting users returned by Gson, together with the page count that callers read
 * alongside the list.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsUsersMeetingList {
    /**
     * These boxed Integer fields are null, not zero, when their key is absent.
     */
    @SerializedName("CountOfRecords")
    private Integer countOfRecords;

    @SerializedName("ItemsListObject")
    private List<clsUserMeeting> itemsListObject;
    @SerializedName("NumberOfPages")
    private Integer numberOfPages;

    public List<clsUserMeeting> getItemsListObject() {
        return itemsListObject;
    }

    public Integer getNumberOfPages() {
        return numberOfPages;
    }
}
