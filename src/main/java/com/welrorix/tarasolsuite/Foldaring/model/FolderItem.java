package com.welrorix.tarasolsuite.Foldaring.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One folder a document is filed in (DocFolders of a correspondence): its name and its colour as
 * hex digits without the '#'.
 */
public class FolderItem implements Serializable {
    @SerializedName("Name")
    private String Name;
    @SerializedName("Color")
    private String Color;

    public String getName() {
        return Name;
    }

    public String getColor() {
        return Color;
    }
}
