/*
 * Holds a FolderItem2 list with NumberOfPages and CountofRecords totals from JSON. Only the list
 * has a getter, and each field stays null when its key is missing.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;
import com.welrorix.tarasolsuite.Foldaring.model.FolderItem2;

import java.util.ArrayList;

public class clsFolderList {

    @SerializedName("ItemsListObject")
    private ArrayList<FolderItem2> ItemsListObject = null;


    @SerializedName("NumberOfPages")
    private Integer numberOfPages ;

    @SerializedName("CountofRecords")
    private Integer CountofRecords ;


    public ArrayList<FolderItem2> getItemsListObject() {
        return ItemsListObject;
    }

}
