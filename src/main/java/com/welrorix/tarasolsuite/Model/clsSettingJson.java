/*
 * Holds settings read by Gson as strings: API version, identity server URL, publish folder, logo
 * sync number, theme and authentication login URL. They are exposed through getters only.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsSettingJson  implements Serializable {
    @SerializedName("APIVersion")
    private String APIVersion;
    @SerializedName("IdentityServerURL")
    private String IdentityServeURL;
    @SerializedName("PublishFolder")
    private String PublishFolder;
    @SerializedName("LogoSynchNum")
    private String LogoSynchNum;

    @SerializedName("Theme")
    private String Theme;

    @SerializedName("Authenticationloginurl")
    private String Authenticationloginurl;

    public String getAPIVersion() {
        return APIVersion;
    }

    public String getIdentityServerURL() {
        return IdentityServeURL;
    }

    public String getPublishFolder() {
        return PublishFolder;
    }

    public String getLogoSynchNum() {
        return LogoSynchNum;
    }

    public String getAuthenticationloginurl() { return Authenticationloginurl; }

    public String getTheme() { return Theme; }
}
