/*
 * Holds one page of a document listing as Gson maps it: the page count, the total record count and
 * this page's documents. RecordsCount is filled by Gson, but no accessor here exposes it.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class clsCorrespondenceHeader {

    @SerializedName("PageCount")
    private int PageCount;
    @SerializedName("RecordsCount")
    private int RecordsCount;
    @SerializedName("Documents")
    private ArrayList<clsDocuments> Documents;

    public ArrayList<clsDocuments> getDocuments() {
        return Documents;
    }


    public int getPageCount() {
        return PageCount;
    }


    public void setDocuments(ArrayList<clsDocuments> clsDocConnection) {
        Documents = clsDocConnection;
    }


    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }
}
