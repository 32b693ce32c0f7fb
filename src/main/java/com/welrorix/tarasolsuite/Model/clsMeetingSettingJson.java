/*
 * Carries two string settings read from JSON, the login URL and the publish folder. No accessors
 * are declared.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsMeetingSettingJson implements Serializable {
    @SerializedName("Authenticationloginurl")
    private String Authenticationloginurl;

    @SerializedName("PublishFolder")
    private String PublishFolder;
}
