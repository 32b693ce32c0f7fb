package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so it can go through Java serialization. The setters let an item be built in code
 * as well as from JSON.
 */
public class clsSpinnerItem implements Serializable {

    @SerializedName("ENameItem")
    private String ENameItem;
    @SerializedName("LNameItem")
    private String LNameItem;
    @SerializedName("ValueItem")
    private String ValueItem;

    public String getENameItem() {
        return ENameItem;
    }

    public String getLNameItem() {
        return LNameItem;
    }

    public String getValueItem() {
        return ValueItem;
    }

    public void setENameItem(String ENameItem) {
        this.ENameItem = ENameItem;
    }

    public void setLNameItem(String LNameItem) {
        this.LNameItem = LNameItem;
    }

    public void setValueItem(String valueItem) {
        ValueItem = valueItem;
    }
}
