/*
 * Holds a correspondence property header read by Gson as a code, UID and name.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsPropertyCorrespondenceHeaderObj {
    @SerializedName("Code")
    String Code;

    @SerializedName("UID")
    String UID;

    @SerializedName("Name")
    String Name;

    public String getName() {
        return Name;
    }

    public String getUID() {
        return UID;
    }

    /**
     * getValue returns Code, not Name. Use getName for the name.
     */
    public String getValue() {
        return Code;
    }
}
