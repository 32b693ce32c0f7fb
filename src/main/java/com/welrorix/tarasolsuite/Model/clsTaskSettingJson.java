/*
 * Holds two settings strings read from JSON, a login URL and a publish folder, with no accessors
 * declared.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsTaskSettingJson implements Serializable {
       @SerializedName("Authenticationloginurl")
       private String Authenticationloginurl;
    @SerializedName("PublishFolder")
    private String PublishFolder;
}
