/*
 * Gson-mapped paged response of task links that holds clsTaskCorrLinksListItem entries under the
 * key "ListItems", not "ItemsListObject" as the other paged replies here do, beside a Code,
 * ExceptionMessage, parent name and title. The counts read 0 when missing, and getListItems
 * returns null then.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class clsTaskCorrLinks implements Serializable {


    @SerializedName("Code")
    String Code;
    @SerializedName("CountofRecords")
    int CountofRecords;
    @SerializedName("DocUID")
    String DocUID;
    @SerializedName("ExceptionMessage")
    String ExceptionMessage;
    @SerializedName("ListItems")
    ArrayList<clsTaskCorrLinksListItem> ListItems;
    @SerializedName("NumberOfPages")
    int NumberOfPages;
    @SerializedName("ParentName")
    String ParentName;
    @SerializedName("Title")
    String Title;


    public String getCode() {
        return Code;
    }

    public String getExceptionMessage() {
        return ExceptionMessage;
    }

    public ArrayList<clsTaskCorrLinksListItem> getListItems() {
        return ListItems;
    }
}
