/*
 * Gson model of one page of classification items, together with the record and page counts. The
 * counts are boxed Integers, so they are null when the JSON omits them.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsClassificationList {

    @SerializedName("CountofRecords")
    private Integer countofRecords;
    @SerializedName("ClassificationList")
    private List<clsClassificationListItem> classificationList = null;
    @SerializedName("NumberOfPages")
    private Integer numberOfPages;



    public List<clsClassificationListItem> getClassificationList() {
        return classificationList;
    }


    public Integer getNumberOfPages() {
        return numberOfPages;
    }

}
