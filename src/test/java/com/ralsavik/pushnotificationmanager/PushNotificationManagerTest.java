/*
 * Checks that registration at app start stores a device id starting with "gcm-". A broadcast with
 * the C2DM RECEIVE action must start GCMIntentService and pass its "message" extra on.
 */
package com.ralsavik.pushnotificationmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.GCMIntentService;
import com.DalriNor.essolar.managers.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushNotificationManagerTest extends AppTestBase {

    @Test
    public void registrationAtStartStoresDeviceId() {
        // Nothing in the test starts registration; the id is expected from the app's own start.
        waitFor("the GCM id", () -> SharedPreferenceManager.getSharedInstance().getGCMRegisterId().startsWith("gcm-"));
    }

    @Test
    public void receivedMessageStartsGcmIntentService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Hello"));
        // Runs pending work so that the broadcast is delivered before the started service is read.
        idle();
        // getNextStartedService gives null if no service was started, and the next line then
        // fails.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("Hello", started.getStringExtra("message"));
    }
}
