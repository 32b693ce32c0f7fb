/*
 * Holds a secrecy entry read by Gson: an integer UID, two name strings and an integer Order, all
 * private with no accessors.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsSecrecy {
    @SerializedName("UID")
    private int UID;
    @SerializedName("EName")
    private String EName;
    @SerializedName("LName")
    private String LName;
    @SerializedName("Order")
    private int Order;
}
