/*
 * Holds Code, ETITLE, LTITLE, EName, LName, OBJECTTYPE, UID and FLAGS from JSON. It declares no
 * accessors, so only reflection, as Gson uses, reaches these fields. FLAGS is a boxed Integer and
 * stays null when its key is missing.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsExternalTarget {
    @SerializedName("Code")
    private String Code;
    @SerializedName("ETITLE")
    private String ETITLE;

    @SerializedName("LTITLE")
    private String LTITLE;

    @SerializedName("EName")
    private String EName;

    @SerializedName("LName")
    private String LName;

    @SerializedName("OBJECTTYPE")
    private String OBJECTTYPE ;

    @SerializedName("UID")
    private String UID;

    @SerializedName("FLAGS")
    private Integer FLAGS;


}
