/*
 * Describes one form field as parsed by Gson: its name, type, section, order, captions, value,
 * texts and flags for required, visible, editable and deletable. The class is Serializable, so an
 * instance can be written out with Java serialization. Setters let callers change the captions,
 * texts, value, type, visibility and editability after parsing. isMultiline is a local display
 * flag with no annotated JSON key.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsDependencies implements Serializable  {

    //region Variables
    @SerializedName("FieldName")
    private String FieldName;

    @SerializedName("Type")
    private String Type;

    /**
     * A primitive int, so a missing SectionCode becomes 0 and cannot be told apart from a real
     * section 0.
     */
    @SerializedName("SectionCode")
    private int SectionCode;

    /**
     * A double, so a JSON integer such as 3 parses as 3.0, and toString prints it that way.
     */
    @SerializedName("Order")
    private double Order;

    @SerializedName("IsEZIFlowVar")
    private boolean IsEZIFlowVar;

    @SerializedName("EZIFlowFieldName")
    private String EZIFlowFieldName;

    @SerializedName("DefaultValue")
    private String DefaultValue;

    @SerializedName("Caption")
    private String Caption;

    /**
     * These primitive booleans make a missing IsRequired, IsVisible, IsEditable or AllowDelete key
     * read as false, so an absent key looks the same as an explicit false.
     */
    @SerializedName("IsRequired")
    private boolean IsRequired;

    @SerializedName("IsVisible")
    private boolean IsVisible;

    @SerializedName("IsEditable")
    private boolean IsEditable;

    @SerializedName("AllowDelete")
    private boolean AllowDelete;

    @SerializedName("LCaption")
    private String LCaption;

    @SerializedName("ECaption")
    private String ECaption;

    @SerializedName("Value")
    private String Value;

    @SerializedName("EText")
    private String EText;

    @SerializedName("LText")
    private String LText;

    private boolean isMultiline = false;

    //endregion


    //region Getters and Setters
    public String getCaption() {
        return Caption;
    }

    public String getECaption() {
        return ECaption;
    }

    public String getEText() {
        return EText;
    }

    public String getFieldName() {
        return FieldName;
    }

    public String getLCaption() {
        return LCaption;
    }

    public String getLText() {
        return LText;
    }

    public int getSectionCode() {
        return SectionCode;
    }

    public String getType() {
        return Type;
    }

    public String getValue() {
        return Value;
    }

    public boolean getAllowDelete() {
        return AllowDelete;
    }

    public boolean isEditable() {
        return IsEditable;
    }

    public boolean isMultiline() {
        return isMultiline;
    }

    public boolean isRequired() {
        return IsRequired;
    }

    public boolean isVisible() {
        return IsVisible;
    }

    public void setECaption(String ECaption) {
        this.ECaption = ECaption;
    }

    public void setEText(String EText) {
        this.EText = EText;
    }

    /**
     * Writes the same field Gson fills from IsEditable, so it overrides the server value for this
     * instance only.
     */
    public void setEditable(boolean editable) {
        IsEditable = editable;
    }

    public void setFieldName(String fieldName) {
        this.FieldName = fieldName;
    }

    public void setLCaption(String LCaption) {
        this.LCaption = LCaption;
    }

    public void setLText(String LText) {
        this.LText = LText;
    }

    @Override
    public String toString() {
        // Lists every field except isMultiline, so the local multiline flag never appears in this
        // output.
        return "clsDependencies{" +
                "FieldName='" + FieldName + '\'' +
                ", Type='" + Type + '\'' +
                ", SectionCode=" + SectionCode +
                ", Order=" + Order +
                ", IsEZIFlowVar=" + IsEZIFlowVar +
                ", EZIFlowFieldName='" + EZIFlowFieldName + '\'' +
                ", DefaultValue='" + DefaultValue + '\'' +
                ", Caption='" + Caption + '\'' +
                ", IsRequired=" + IsRequired +
                ", IsVisible=" + IsVisible +
                ", IsEditable=" + IsEditable +
                ", AllowDelete=" + AllowDelete +
                ", LCaption='" + LCaption + '\'' +
                ", ECaption='" + ECaption + '\'' +
                ", Value='" + Value + '\'' +
                ", EText='" + EText + '\'' +
                ", LText='" + LText + '\'' +
                '}';
    }

    public void setMultiline(boolean multiline) {
        isMultiline = multiline;
    }
    //endregion

    //region Setters
    public void setType(String Type) {
        this.Type = Type;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

    public void setVisible(boolean visible) {
        IsVisible = visible;
    }
    //endregion
}
