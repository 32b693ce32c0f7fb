/*
 * Describes one file attached to a document. It is parsed by Gson and is Serializable, with
 * getters for caption, UID, name, visibility and type and a setter for the name. isImageOrPdf uses
 * the extension of the name to decide whether the file is a PNG, JPG or PDF.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsDocFile implements Serializable  {

    //region Variables
    @SerializedName("Caption")
    private String caption;

    @SerializedName("FileUID")
    private String fileUID;

    @SerializedName("Flag")
    private Boolean flag;

    @SerializedName("IsEditable")
    private Boolean isEditable;

    @SerializedName("IsPrivateToDep")
    private Boolean isPrivateToDep;

    @SerializedName("IsRequired")
    private Boolean isRequired;

    @SerializedName("IsShown")
    private Boolean isShown;

    @SerializedName("IsViewable")
    private Boolean isViewable;

    @SerializedName("Name")
    private String name;

    @SerializedName("Status")
    private Integer status;

    @SerializedName("Type")
    private String type;

    @SerializedName("Value")
    private String value;



    //endregion

    public boolean isImageOrPdf(){
        if(name == null)
            return false;

        // The name is lower-cased and its <u> and </u> tags are stripped first, so
        // "<u>Scan.PDF</u>" becomes "scan.pdf" and passes. Names ending in .jpeg, .gif or any
        // other extension return false.
        String temp = name.toLowerCase().replaceAll("<u>","").replaceAll("</u>","");
        return temp.endsWith(".png") || temp.endsWith(".jpg")|| temp.endsWith(".pdf");
    }

//region Getters
    public String getCaption() {
        return caption;
    }

    public String getFileUID() {
        return fileUID;
    }

    public String getName() {
        return name;
    }

    public Boolean getIsShown() {
        return isShown;
    }

    public String getType(){
        return type;
    }
    //endregion

    public void setName(String name) {
        this.name = name;
    }
}
