// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesClient).
// Only the two listener interfaces the app implements; the stand-in PlusClient calls them.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
