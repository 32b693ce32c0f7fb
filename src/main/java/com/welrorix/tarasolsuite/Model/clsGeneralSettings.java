/*
 * A single Key and Value string pair read by Gson, with no accessors.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsGeneralSettings {
    @SerializedName("Key")
    private String Key;

    @SerializedName("Value")
    private String Value;

}
