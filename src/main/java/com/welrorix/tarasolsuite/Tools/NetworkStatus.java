/*
 * Reports the active network as one of three int codes, a fixed status string or a display text.
 * Both string methods build on getNetworkType.
 */
package com.welrorix.tarasolsuite.Tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {

    /**
     * Public, non-final fields; all three methods compare against their current values.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NONE = 0;


    public static int getNetworkType(Context context){

        // Stays TYPE_NONE when no network is active, and also for any active type other than Wi-Fi
        // or mobile, such as Ethernet, so getConnectionStatus reports such a link as
        // "NOT_CONNECT".
        int netStatus = TYPE_NONE;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork){
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
                netStatus = TYPE_WIFI;
            }else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
                netStatus = TYPE_MOBILE;
            }
        }
      return  netStatus;
    }

    /**
     * "NOT_CONNECT" with no active network, else "CONNECTED": the values of the stored connection
     * status.
     */
    public static String getConnectionStatus(Context context) {
        return getNetworkType(context) == TYPE_NONE ? "NOT_CONNECT" : "CONNECTED";
    }

    public static String getNetworkStatusText(Context context) {

        int conn = NetworkStatus.getNetworkType(context);
        // Stays null only if the result matches none of the three codes.
        String status = null;
        if (conn == NetworkStatus.TYPE_WIFI) {
            status = "Wifi enabled";
        } else if (conn == NetworkStatus.TYPE_MOBILE) {
            status = "Mobile data enabled";
        } else if (conn == NetworkStatus.TYPE_NONE) {
            status = "Not connected to Internet";
        }
        return status;
    }

}
