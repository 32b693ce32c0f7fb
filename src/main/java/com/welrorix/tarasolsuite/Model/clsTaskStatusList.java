/*
 * A page of status items read from JSON, with record and page counts.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class clsTaskStatusList implements Serializable {


    /**
     * Boxed Integer, so an absent key yields null, and unboxing getCountofRecords() into an int
     * would then throw NullPointerException.
     */
    @SerializedName("CountofRecords")
    Integer CountofRecords;

    @SerializedName("NumberOfPages")
    Integer NumberOfPages;


    @SerializedName("ListItems")
    List<clsStatusTask> listItems;

    public Integer getCountofRecords() {
        return CountofRecords;
    }

    public List<clsStatusTask> getListItems() {
        return listItems;
    }
}
