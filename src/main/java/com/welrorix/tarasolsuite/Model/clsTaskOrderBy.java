/*
 * Names a field and an order type for sorting; Gson uses the field names themselves as JSON keys.
 */
package com.welrorix.tarasolsuite.Model;

public class clsTaskOrderBy {


    private String OrderFieldName;
    private String Type;

}
