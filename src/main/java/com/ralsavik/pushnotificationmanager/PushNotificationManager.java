package com.ralsavik.pushnotificationmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralsavik.notificationmanager.observers.DeviceRegisteredOnGCMObserver;

import java.io.IOException;

/**
 * Registers the device with GCM for one sender id. The first call's sender id is kept.
 */
public class PushNotificationManager {

    private static final String TAG = "PushNotificationManager";
    private static PushNotificationManager instance;
    private String senderId;

    private PushNotificationManager(String senderId) {

        this.senderId = senderId;
    }

    public static PushNotificationManager getSharedInstance(String senderId) {

        if (instance == null) {

            instance = new PushNotificationManager(senderId);
        }
        return instance;
    }

    /**
     * Registers in the background. On success DeviceRegisteredOnGCMObserver is raised on the main
     * thread with the registration id (a String); a failure is only logged.
     */
    public void registerForPushNotification(final Context context) {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                try {

                    return GoogleCloudMessaging.getInstance(context).register(senderId);
                }
                catch (IOException e) {

                    Log.e(TAG, "GCM registration failed", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String registrationId) {

                if (registrationId != null) {

                    DeviceRegisteredOnGCMObserver.getSharedInstance().raiseNotification(registrationId);
                }
            }
        }.execute();
    }
}
