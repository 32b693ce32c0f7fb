/*
 * Derives request URLs from the server URL in AppSettings, inserting the publish folder stored
 * under PublishFolderAuth in the TARASOL_PREF preferences when one is set. The folder is read on
 * every call, so a changed value takes effect for the next URL built. With no server URL, every
 * method returns an empty string.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;

public class UrlBuilder {

    public static String getBaseUrl() {
        String url = AppSettings.getServerUrl();
        if (url != null && !url.equals("")) {
            return url;
        }
        return "";
    }
    public static String getHostUrl() {

        String url = AppSettings.getServerUrl();

        if (url != null && !url.equals("")) {
            String[] urlParts = new String[0];

            if (url.toLowerCase().contains("http") || url.toLowerCase().contains("https"))     //Check if Base URL contains "http"
            {
                urlParts = url.split("//");                      //Split on //
            }

            // no scheme separator, so no host can be taken from the URL
            if (urlParts.length < 2) {
                return "";
            }

            return urlParts[0] + "//" + urlParts[1].split("/")[0] + "/";
        }

        return "";
    }

    public static String getCorrUrl() {
        String baseUrl = getBaseUrl();
        if (baseUrl != null && !baseUrl.equals("")) {
            SharedPreferences sp = AppUtils.getAppContext().getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE);
            String publishFolder = sp.getString("PublishFolderAuth", null);      //Get Publish Folder Auth from Shared Pref
            if (publishFolder == null) {
                return baseUrl + "Corr/";
            } else {
                return baseUrl + publishFolder + "/Corr/";
            }
        }
        return "";
    }


    public static String getPublishFolderUrl(){
        String baseUrl = getBaseUrl();
        if (baseUrl != null && !baseUrl.equals("")) {
            SharedPreferences sp = AppUtils.getAppContext().getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE);
            String publishFolder = sp.getString("PublishFolderAuth", null);
            if (publishFolder != null)
            {
                baseUrl = baseUrl + publishFolder;
            }

            return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        } else {
            return "";
        }
    }

    /**
     * Builds the same shape as getCorrUrl, with Task/ in place of Corr/.
     */
    public static String getTaskUrl() {
        String baseUrl = getBaseUrl();
        if (baseUrl != null && !baseUrl.equals("")) {
            SharedPreferences sp = AppUtils.getAppContext().getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE);
            String publishFolder = sp.getString("PublishFolderAuth", null);
            if (publishFolder == null) {
                return baseUrl + "Task/";
            } else {
                return baseUrl + publishFolder + "/Task/";
            }
        }
        return "";
    }

}
