/*
 * Reacts to system broadcasts for a logged-in user. After boot or reboot it starts the presence
 * timer when the device is online. For any other action it stops that timer and logs an event only
 * when the connection is Wi-Fi. Nothing happens unless the session holds a login with both a user
 * name and a password.
 */
package com.welrorix.tarasolsuite.Tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.pdf.PresenceTimer;

public class ConnectionReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        clsLogin m = SessionManager.getLogin();
        // Without saved credentials the timer is neither started nor stopped.
        if (m == null || m.getUserName() == null || m.getPassword() == null) {
            return;
        }
        // Boot and reboot return inside this branch, so the Wi-Fi check below runs only for other
        // actions.
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)||
                intent.getAction().equals("android.intent.action.REBOOT")){
            if(!AppUtils.isConnected()){
                return;
            }
            PresenceTimer.start();
            LogSender.logEvent(ConnectionReceiver.class.getSimpleName(), "onReceive", "Online", "start alarm ", "Information");

            return;
        }else{
            PresenceTimer.stop();
        }

            String connectivityStatus = NetworkStatus.getNetworkStatusText(context);
            // The status is matched by its exact text from NetworkStatus, so any change to that
            // wording changes which branch runs.
            if (connectivityStatus.equals("Wifi enabled") == false) {
                if (connectivityStatus.equals("Mobile data enabled")) {
                    Log.d("CONNECTION_Receiver", "Mobile data enabled");
                } else {
                    Log.d("CONNECTION_Receiver", "Not connected to Internet");
                }
                return;
            } else {
                Log.d("CONNECTION_Receiver", "Mobile data enabled");
            }
            LogSender.logEvent(ConnectionReceiver.class.getSimpleName(), "onReceive", "Online", "Wifi enabled RefreshSessionTask ", "Information");



    }
}
