/*
 * Gson-mapped paged response listing clsTaskAssignedtoList entries beside a status Code and an
 * ExceptionMessage. The counts are primitive ints, so a missing CountofRecords or NumberOfPages
 * reads as 0, while a missing ItemsListObject leaves the list null rather than empty.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class clsTaskAssignUser implements Serializable {

    @SerializedName("Code")
    String Code;
    @SerializedName("CountofRecords")
    int CountofRecords;
    @SerializedName("DocUID")
    String DocUID;
    @SerializedName("ExceptionMessage")
    String ExceptionMessage;
    @SerializedName("ItemsListObject")
    ArrayList<clsTaskAssignedtoList> ItemsListObject;
    @SerializedName("NumberOfPages")
    int NumberOfPages;
    @SerializedName("Title")
    String Title;



    public String getCode() {
        return Code;
    }

    public String getExceptionMessage() {
        return ExceptionMessage;
    }

    public ArrayList<clsTaskAssignedtoList> getItemsListObject() {
        return ItemsListObject;
    }

    public int getNumberOfPages() {
        return NumberOfPages;
    }
}
