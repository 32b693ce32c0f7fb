package com.welrorix.tarasolsuite.Model;

import com.google.gson.v.c_2;

import java.util.List;

/**
 * One page of meeting users. The counts are boxed Integers, so getNumberOfPages may return null.
 */
public class clsUsersMeetingList {
    @c_2("CountOfRecords")
    private Integer countOfRecords;

    @c_2("ItemsListObject")
    private List<clsUserMeeting> itemsListObject;
    @c_2("NumberOfPages")
    private Integer numberOfPages;

    public List<clsUserMeeting> getItemsListObject() {
        return itemsListObject;
    }

    public Integer getNumberOfPages() {
        return numberOfPages;
    }
}
