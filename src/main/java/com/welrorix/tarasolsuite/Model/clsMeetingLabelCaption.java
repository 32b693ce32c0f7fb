/*
 * Holds one meeting field's label definition from JSON: its name, captions in several languages,
 * section, type, order, value texts and the shown, required and editable flags. No field is
 * private and none has an accessor, so only code in this package can read them.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsMeetingLabelCaption implements Serializable {


    @SerializedName("Name")
    String name;

    @SerializedName("Caption")
    String Caption;

    @SerializedName("ECaption")
    String ECaption;

    @SerializedName("ACaption")
    String ACaption;

    @SerializedName("SectionCode")
    String SectionCode;

    @SerializedName("Type")
    String type;

    @SerializedName("Order")
    String Order;

    @SerializedName("Value")
    String Value;

    @SerializedName("LText")
    String LText;

    @SerializedName("EText")
    String EText;

    @SerializedName("FCaption")
    String FCaption;

    @SerializedName("IsShown")
    boolean IsShown;

    @SerializedName("IsRequired")
    boolean IsRequired;

    @SerializedName("IsEditable")
    boolean IsEditable;
}
