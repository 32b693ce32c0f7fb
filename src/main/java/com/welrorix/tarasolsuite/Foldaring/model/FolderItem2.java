package com.welrorix.tarasolsuite.Foldaring.model;

import com.google.gson.annotations.SerializedName;

/**
 * One inbox folder of InboxFoldersGet. Root folders have an empty ParentPath; a child's ParentPath
 * is its parent's Path. Disabled is 1 for a folder that can't be opened, FolderType 1 for one
 * that can't take documents.
 */
public class FolderItem2 {
    @SerializedName("FolderId")
    private String FolderId;
    @SerializedName("EName")
    private String EName;
    @SerializedName("LName")
    private String LName;
    @SerializedName("Path")
    private String Path;
    @SerializedName("ParentPath")
    private String ParentPath;
    @SerializedName("CreatedBy")
    private String CreatedBy;
    @SerializedName("Disabled")
    private int Disabled;
    @SerializedName("FolderType")
    private int FolderType;

    public String getFolderId() {
        return FolderId;
    }

    public String getEnglishName() {
        return EName;
    }

    public String getArabicName() {
        return LName;
    }

    public String getPath() {
        return Path;
    }

    public String getParentPath() {
        return ParentPath;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public int getDisabled() {
        return Disabled;
    }

    public int getFolderType() {
        return FolderType;
    }
}
