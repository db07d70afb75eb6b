/*
 * Turns each received broadcast into one of two app-wide notifications. When any Wi-Fi, mobile or
 * WiMAX network is connected, the available observer fires; otherwise the not-available one fires.
 * Both are raised with a null payload, so observers learn only which state holds, not which
 * network is up.
 */
package com.DalriNor.essolar.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.DalriNor.essolar.observers.InternetAvailableObserver;
import com.DalriNor.essolar.observers.InternetNotAvailableObserver;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(haveNetworkConnection(context)){

            InternetAvailableObserver.getSharedInstance().raiseNotification(null);
        }else{
            InternetNotAvailableObserver.getSharedInstance().raiseNotification(null);
        }
    }

    public boolean haveNetworkConnection(Context context) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        boolean haveConnectedWimax = false;


        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();

        // Each type flag is set once any matching entry is connected. For example, Wi-Fi listed
        // but disconnected and mobile connected still returns true.
        for (NetworkInfo ni : netInfo) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI)
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
                if (ni.isConnected())
                    haveConnectedMobile = true;
            if (ni.getType() == ConnectivityManager.TYPE_WIMAX)
                if (ni.isConnected())
                    haveConnectedWimax = true;

        }
        // Other network types, such as Ethernet, are never counted, so a device connected only
        // through them is reported as offline.
        return haveConnectedWifi || haveConnectedMobile || haveConnectedWimax;
    }
}
