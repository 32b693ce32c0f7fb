/*
 * Holds one organizational position read by Gson: L and E names and titles, the department ID, the
 * original names and two flags. No accessors are declared. Distribution and GlobalOutging are
 * boxed Booleans, so each is null when its key is absent.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsPositions {

    @SerializedName("UID")
    private String UID;

    @SerializedName("LPositionName")
    private String LPositionName;

    @SerializedName("LTitle")
    private String LTitle;

    @SerializedName("TEstProp")
    private String TEstProp;

    @SerializedName("DepID")
    private String DepID;

    @SerializedName("EPositionName")
    private String EPositionName;

    @SerializedName("ETitle")
    private String ETitle;

    @SerializedName("Distribution")
    private Boolean Distribution;

    @SerializedName("GlobalOutging")
    private Boolean GlobalOutging;

    @SerializedName("OriginalLPositionName")
    private String OriginalLPositionName;

    @SerializedName("OriginalEPositionName")
    private String OriginalEPositionName;

    @SerializedName("ObjectType")
    private String ObjectType;

}
