/*
 * Serializable caption setting read from JSON: SectionCode, Type, Order, IsEditable, IsShown and
 * IsRequired flags, a Caption with ECaption, ACaption and FCaption variants, EText, LText, Value
 * and Name. Only ACaption, ECaption and name have getters. Order and Type arrive as strings, and
 * the boolean flags stay false when their keys are missing.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsLabelCaption implements Serializable {
    @SerializedName(value = "SectionCode")
    String SectionCode;
    @SerializedName(value = "Type")
    String type;
    @SerializedName(value = "Order")
    String Order;
    @SerializedName(value = "IsEditable")
    boolean IsEditable;
    @SerializedName(value = "IsShown")
    boolean IsShown;
    @SerializedName(value = "Caption")
    String Caption;
    @SerializedName(value = "ECaption")
    String ECaption;
    @SerializedName(value = "ACaption")
    String ACaption;
    @SerializedName(value = "FCaption")
    String FCaption;
    @SerializedName(value = "EText")
    String EText;
    @SerializedName(value = "LText")
    String LText;
    @SerializedName(value = "IsRequired")
    boolean IsRequired;
    @SerializedName(value = "Value")
    String Value;


    @SerializedName(value = "Name")
    String name;


    public String getACaption() {
        return ACaption;
    }

    public String getECaption() {
        return ECaption;
    }

    public String getName() {
        return name;
    }
}
