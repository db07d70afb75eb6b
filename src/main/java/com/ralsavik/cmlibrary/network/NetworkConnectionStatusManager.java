/*
 * Reports whether the device has a connected active network, through one shared instance that is
 * made on first use and holds no state; the Context is passed in on each call.
 */
package com.ralsavik.cmlibrary.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectionStatusManager {

    private static NetworkConnectionStatusManager instance;

    private NetworkConnectionStatusManager() {
    }

    public static NetworkConnectionStatusManager getInstance() {

        if (instance == null) {

            instance = new NetworkConnectionStatusManager();
        }
        return instance;
    }

    /**
     * True when the active network, of any type, is connected.
     */
    public boolean haveNetworkConnection(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, so the method returns false instead of throwing.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }
}
