/*
 * Gson model of one page of clsItemsListObject items, together with the record and page counts.
 * The counts are boxed, so a key missing from the JSON leaves them null.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsAddressToList {

    @SerializedName("ItemsListObject")
    private List<clsItemsListObject> ItemsListObject = null;
    @SerializedName("CountOfRecords")
    private Integer countOfRecords;
    @SerializedName("NumberOfPages")
    private Integer numberOfPages;



    public List<clsItemsListObject> getItemsListObject() {
        return ItemsListObject;
    }


    public Integer getNumberOfPages() {
        return numberOfPages;
    }

}
