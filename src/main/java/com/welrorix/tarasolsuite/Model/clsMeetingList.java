/*
 * One page of meetings from a JSON reply. getListItems returns that page and getNumberOfPages the
 * total page count, which reads as 0 if the key is absent.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsMeetingList {

        @SerializedName("CountOfRecords")
        private int countOfRecords;

        @SerializedName("ListItems")
        private List<clsMeeting> listItems;

        @SerializedName("NumberOfPages")
        private int numberOfPages;

        public List<clsMeeting> getListItems() {
                return listItems;
        }
        public int getNumberOfPages() {
                return numberOfPages;
        }
}
