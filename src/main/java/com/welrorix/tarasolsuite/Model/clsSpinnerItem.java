/*
 * Gson-mapped list item with two display names and a value; the accessors are named apart from the
 * JSON keys, so getETitle and setETitle work on ENameItem, getLTitle and setLTitle on LNameItem,
 * and getUid and setUid on ValueItem. Serializable lets whole items travel through Java
 * serialization.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsSpinnerItem implements Serializable {

    @SerializedName("ENameItem")
    private String ENameItem;
    @SerializedName("LNameItem")
    private String LNameItem;
    @SerializedName("ValueItem")
    private String ValueItem;

    public String getETitle() {
        return ENameItem;
    }

    public String getLTitle() {
        return LNameItem;
    }

    public String getUid() {
        return ValueItem;
    }

    public void setETitle(String ENameItem) {
        this.ENameItem = ENameItem;
    }

    public void setLTitle(String LNameItem) {
        this.LNameItem = LNameItem;
    }

    public void setUid(String valueItem) {
        ValueItem = valueItem;
    }
}
