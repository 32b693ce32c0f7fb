/*
 * Holds EName, LName, ObjectType, Order and a UID from JSON, with no accessors declared; this UID
 * is an int, not a String.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsImportance {

    @SerializedName("EName")
    private String EName;

    @SerializedName("LName")
    private String LName ;
    @SerializedName("ObjectType")
    private String ObjectType;
    @SerializedName("Order")
    private int Order;

    @SerializedName("UID")
    private int UID;


}
