/*
 * Serializable Gson model of a paged classification result, with a list of clsItemsListObject, a
 * record count and a page count. The counts are Long and stay null when absent from the JSON.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class clsArcMateClassification implements Serializable {

    /**
     * The key "CountofRecords" has a lower-case "of".
     */
    @SerializedName("CountofRecords")
    private Long countofRecords;
    @SerializedName("ItemsListObject")
    private List<clsItemsListObject> itemsListObject;
    @SerializedName("NumberOfPages")
    private Long numberOfPages;



    public List<clsItemsListObject> getItemsListObject() {
        return itemsListObject;
    }

    public Long getNumberOfPages() {
        return numberOfPages;
    }

}
