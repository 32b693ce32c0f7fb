/*
 * Serializable Gson-mapped position record with a department id, several position names and
 * titles, Distribution and GlobalOutging flags, an object type and a UID. Getters expose only the
 * department id, EPositionName, LPositionName and the UID.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsFromPosition implements Serializable {
    @SerializedName("DepID")
    private String DepID;
    @SerializedName("Distribution")
    private boolean Distribution;
    @SerializedName("EPositionName")
    private String EPositionName;
    @SerializedName("ETitle")
    private String ETitle;

    @SerializedName("GlobalOutging")
    private boolean GlobalOutging;

    @SerializedName("LPositionName")
    private String LPositionName;

    @SerializedName("LTitle")
    private String LTitle;
    @SerializedName("ObjectType")
    private String ObjectType ;
    @SerializedName("OriginalEPositionName")
    private String OriginalEPositionName;

    @SerializedName("OriginalLPositionName")
    private String OriginalLPositionName ;
    @SerializedName("UID")
    private String UID;

    /**
     * Returns DepID under a different name, so a caller asking for the department UID gets the
     * DepID JSON value.
     */
    public String getDepartmentUID() {
        return DepID;
    }

    public String getEPositionName() {
        return EPositionName;
    }

    public String getLPositionName() {
        return LPositionName;
    }

    public String getUID() {
        return UID;
    }
}
