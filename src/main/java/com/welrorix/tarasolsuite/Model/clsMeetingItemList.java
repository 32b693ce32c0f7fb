/*
 * One page of clsMeetingItem entries from a JSON reply; its record and page counts have no
 * getters.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsMeetingItemList {

        /**
         * Gson matches keys case-sensitively, so this reads only CountofRecords with a lowercase
         * o.
         */
        @SerializedName("CountofRecords")
        private int countOfRecords;

        @SerializedName("ListItems")
         private List<clsMeetingItem> listItems;

        @SerializedName("NumberOfPages")
        private int numberOfPages;

        public List<clsMeetingItem> getListItems() {
                return listItems;
        }

}
