/*
 * Bundles search conditions and sort orders. Only SearchList has a setter, and by default Gson
 * omits a null OrderList when serializing.
 */
package com.welrorix.tarasolsuite.Model;

import java.util.ArrayList;

public class clsTaskSearchOrder {


    private ArrayList<TaskCondition> SearchList;
    private ArrayList<clsTaskOrderBy> OrderList;

    public void setSearchList(ArrayList<TaskCondition> searchList) {
        SearchList = searchList;
    }
}
