/*
 * Holds one priority level read by Gson: an int UID, L and E names, order, days and object type.
 * No accessors are declared.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsPriority {
    @SerializedName("UID")
    private int UID;

    @SerializedName("LName")
    private String LName;

    @SerializedName("EName")
    private String EName;

    @SerializedName("Order")
    private int Order;

    @SerializedName("Days")
    private int Days;

    @SerializedName("ObjectType")
    private String ObjectType;
}
