/*
 * Gson model of one page of clsCopyTo recipients, together with the record and page counts. The
 * counts are primitive ints, so a missing key leaves them at 0 rather than null.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsCopyToList {

    @SerializedName("ItemsListObject")
    private List<clsCopyTo> ItemsListObject;
    @SerializedName("CountofRecords")
    private int CountofRecords;
    @SerializedName("NumberOfPages")
    private int NumberOfPages;

    public List<clsCopyTo> getItemsListObject() {
        return ItemsListObject;
    }

    public int getNumberOfPages() {
        return NumberOfPages;
    }




}
