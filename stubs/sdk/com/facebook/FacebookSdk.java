// Stand-in for the Facebook Android SDK (com.facebook.FacebookSdk).
// Instead of setting up the real SDK it only remembers the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {}

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
