/*
 * Wraps a department list parsed by Gson together with the NumberOfPages and CountOfRecords totals
 * sent beside it.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsDepartmentList {

    @SerializedName("DepartmentList")
    private List<clsDepartment> DepartmentList;

    @SerializedName("NumberOfPages")
    private Integer numberOfPages;

    /**
     * CountOfRecords is parsed but has no getter, so only NumberOfPages reaches callers.
     */
    @SerializedName("CountOfRecords")
    private Integer countOfRecords;

    //region Getters
    public List<clsDepartment> getDepartmentList() {
        return DepartmentList;
    }

    public Integer getNumberOfPages() {
        return numberOfPages;
    }
    //endregion
}
