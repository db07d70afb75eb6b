package com.ralsavik.pushnotificationmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives GCM messages (com.google.android.c2dm.intent.RECEIVE) and hands each one, with its
 * action and extras, to the app's IntentService named [package].GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        context.startService(serviceIntent);
    }
}
