/*
 * Gson-mapped paged response carrying clsTaskCorrespondenceDocuments under "Documents", with a
 * Code and ExceptionMessage beside it. Paging here uses PageCount and RecordsCount, which have no
 * getters and read 0 when absent; getDocuments returns null when no Documents key arrived.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class clsTaskCorrespondence  implements Serializable {
    @SerializedName("Code")
    String Code;
    @SerializedName("DocUID")
    String DocUID;
    @SerializedName("Documents")
    ArrayList<clsTaskCorrespondenceDocuments> Documents;
    @SerializedName("ExceptionMessage")
    String ExceptionMessage;
    @SerializedName("PageCount")
    int PageCount;
    @SerializedName("RecordsCount")
    int RecordsCount;
    @SerializedName("Title")
    String Title;


    public String getCode() {
        return Code;
    }

    public ArrayList<clsTaskCorrespondenceDocuments> getDocuments() {
        return Documents;
    }

    public String getExceptionMessage() {
        return ExceptionMessage;
    }



}
