/*
 * Describes one message type read by Gson. It has an int ID, L and E names, and numbering settings
 * kept as strings: Prefix, Suffix, StepSize, PerDepartment, Format, StartValue and CurrentValue.
 * No accessors are declared.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsMessageType {
    @SerializedName("ID")
    private int ID;

    @SerializedName("LName")
    private String LName;

    @SerializedName("EName")
    private String EName;

    @SerializedName("Prefix")
    private String Prefix;

    @SerializedName("Suffix")
    private String Suffix;

    @SerializedName("StepSize")
    private String StepSize;

    @SerializedName("PerDepartment")
    private String PerDepartment;

    @SerializedName("Format")
    private String Format;

    @SerializedName("StartValue")
    private String StartValue;

    @SerializedName("CurrentValue")
    private String CurrentValue;
}
