/*
 * Gson-mapped page of clsItemsListObject results with total record and page counts. The list stays
 * null when ItemsListObject is absent, so getItemsListObject can return null; CountofRecords has
 * no getter.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsTargetPositions {

    @SerializedName("CountofRecords")
    private Integer CountofRecords;
    @SerializedName("ItemsListObject")
    private List<clsItemsListObject> ItemsListObject = null;
    @SerializedName("NumberOfPages")
    private Integer NumberOfPages;

    public List<clsItemsListObject> getItemsListObject() {
        return ItemsListObject;
    }

    public Integer getNumberOfPages() {
        return NumberOfPages;
    }
}
