/*
 * Describes one property of a record as it comes from and goes to JSON. Gson fills the annotated
 * fields by their keys, a few setters adjust them, and toString turns the whole object back into
 * JSON with a new Gson. Instances sort by their Order string read as a double, so a list of them
 * can be put in display order with Collections.sort. The class is also Serializable, so it can be
 * passed whole between components; the transient fields are left out of both Java serialization
 * and Gson output.
 */
package com.welrorix.tarasolsuite.Model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class clsPropertyObj implements Comparable<clsPropertyObj>, Serializable {
    @SerializedName("Flag")
    boolean Flag;
    @SerializedName("Name")
    private String name;
    @SerializedName("Type")
    private String type;
    @SerializedName("Value")
    private String value;
    @SerializedName("UID")
    private String uid;
    @SerializedName("ID")
    private String id;
    @SerializedName("IsRequired")
    private boolean isRequired;
    @SerializedName("IsViewable")
    private boolean IsViewable;
    @SerializedName("IsEditable")
    private boolean isEditable;
    @SerializedName("IsShown")
    private boolean isShown;
    @SerializedName("Dependencies")
    private clsDependencies Dependencies;
    @SerializedName("SectionID")
    String SectionID = "0";
    @SerializedName("Code")
    String Code;
    @SerializedName("Caption")
    private String caption;
    @SerializedName("Prefered")
    private boolean isPreferred;
    @SerializedName("EName")
    private String EName;
    @SerializedName("LName")
    private String LName;
    @SerializedName("EText")
    private String EText;
    @SerializedName("EZIFlowFieldName")
    private String EZIFlowFieldName;
    @SerializedName("FieldName")
    private String FieldName;
    @SerializedName("LText")
    private String LText;
    @SerializedName("EPositionName")
    private String EPositionName;
    @SerializedName("LPositionName")
    private String LPositionName;
    @SerializedName("DefaultValue")
    private String DefaultValue;
    @SerializedName("SendingType")
    private int SendingType;
    private boolean isDefault;
    private int mainIndex;

    private int index;
    @SerializedName("LastDecisions")
    private List<clsDecision> LastDecisions;
    @SerializedName("decisionID")
    private String decisionID;

    @SerializedName("sendToNote")
    private String sendToNote;

    /**
     * Copies the decision's ID into the serialized decisionID and its two names into transient
     * fields. Only the ID survives JSON or Java serialization; the names stay with this instance
     * in memory.
     */
    public void setDecision(clsDesicion decision){
        this.decisionID = decision.getID();
        this.decisionEName =  decision.getEName() ;
        this.decisionLName = decision.getLName();
    }
    /**
     * Defaults to "0.0", which Gson keeps when the key is absent because the implicit no-argument
     * constructor runs this initializer; compareTo needs a numeric string here.
     */
    @SerializedName("Order")
    private String order = "0.0";
    @SerializedName("SectionCode")
    private String sectionCode = "0";

    /**
     * Transient, so it is null on a copy made by Gson or by Java deserialization until setDecision
     * runs again on that copy.
     */
    private transient String decisionLName;

    private transient String decisionEName;

    private boolean isHeader = false;

    private boolean isChecked = false;
    /**
     * Compares numerically, not as text: an Order of "2.5" against "10" gives -1, where a string
     * comparison would put "10" first. A null Order throws NullPointerException and a non-numeric
     * one throws NumberFormatException from Double.parseDouble.
     */
    @Override
    public int compareTo(clsPropertyObj itemWithPrice) {
        double thisPrice = Double.parseDouble(this.order) ;
        double givenPrice =Double.parseDouble(itemWithPrice.getOrder())  ;

        if (thisPrice > givenPrice)
            return 1;
        if (thisPrice < givenPrice)
            return -1;
        return 0;
    }
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getValue() {
        Log.d("PropertyValue11111"," setValue: "+value);
        return value;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setEName(String EName) {
        this.EName = EName;
    }

    public void setLText(String lText) {
        LText = lText;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEText(String EText) {
        this.EText = EText;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setSendingType(int sendingType) {
        SendingType = sendingType;
    }

    public int getSendingType() {
        return SendingType;
    }

    public void setSendToNote(String sendToNote) {
        this.sendToNote = sendToNote;
    }

    public String getSendToNote() {
        return sendToNote;
    }
    /**
     * Decides by file extension only. The value is lower-cased and stripped of <u> and </u> tags,
     * then must end in .png, .jpg or .pdf. For example "<u>Scan.PDF</u>" becomes "scan.pdf" and
     * returns true, and a null value returns false.
     */
    public boolean isAttachmentFile(){

        if(value == null)
            return false;
        else {
            String value = this.value.toLowerCase().replaceAll("<u>","").replaceAll("</u>","");
            if (value.endsWith(".png") || value.endsWith(".jpg") || value.endsWith(".pdf") )
                return true;
            else
                return false;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFieldName() {
        return FieldName;
    }

    public String getCaption() {
        return caption;
    }

    public boolean isPreferred() {
        return isPreferred;
    }

    public String getEName() {
        return EName;
    }

    public String getLName() {
        return LName;
    }

    public String getEText() {
        return EText;
    }

    public String getLText() {
        return LText;
    }

    public String getEPositionName() {
        return EPositionName;
    }

    public String getLPositionName() {
        return LPositionName;
    }

    public String getDecisionEName () {
        return decisionEName;
    }

    public clsDependencies getDependencies() {
        return Dependencies;
    }



    public boolean isFlag() {
        return Flag;
    }

    public List<clsDecision> getLastDecisions() {
        return LastDecisions;
    }
    public String getOrder() {
        return order;
    }

    public boolean isShown() {
        return isShown;
    }

    public String getCode() {
        return Code;
    }

    /**
     * Each call uses a new Gson. The output carries the unannotated fields under their Java names
     * and leaves out the transient decision names and any null fields.
     */
    @Override
    public String toString() {
       return new Gson().toJson(this);
    }
}
