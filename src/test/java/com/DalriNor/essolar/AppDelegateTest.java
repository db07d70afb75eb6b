/*
 * Checks that the app raises its internet notices when connectivity changes, and its foreground
 * and background notices as a screen moves through its lifecycle. One recorder observer, added to
 * each shared notice instance at the start of a test, appends the notice's class name, so the
 * assertions check which notices fired and in what order.
 */
package com.DalriNor.essolar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.DalriNor.essolar.modules.setting.AddiitionalActivity;
import com.DalriNor.essolar.observers.AppIsInBackgroundObserver;
import com.DalriNor.essolar.observers.AppIsInForegroundObserver;
import com.DalriNor.essolar.observers.InternetAvailableObserver;
import com.DalriNor.essolar.observers.InternetNotAvailableObserver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

public class AppDelegateTest extends AppTestBase {

    private final List<String> raised = new ArrayList<>();
    private final Observer recorder = (observable, data) -> raised.add(observable.getClass().getSimpleName());

    @Test
    public void connectivityChangesRaiseTheInternetNotices() {
        InternetAvailableObserver.getSharedInstance().addObserver(recorder);
        InternetNotAvailableObserver.getSharedInstance().addObserver(recorder);
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));

        // Mobile and wifi are both marked disconnected before the broadcast, so no network of
        // either type reads as connected.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the delivered broadcast on the main looper so that its notice is recorded before
        // the next change.
        idle();
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        // There are exactly two entries: each broadcast raised one notice, not-available first and
        // then available.
        assertEquals(Arrays.asList("InternetNotAvailableObserver", "InternetAvailableObserver"), raised);
    }

    @Test
    public void goingToTheBackgroundAndBackRaisesTheTwoNotices() {
        AppIsInBackgroundObserver.getSharedInstance().addObserver(recorder);
        AppIsInForegroundObserver.getSharedInstance().addObserver(recorder);

        // setup runs create, start and resume, which is expected to raise the foreground notice
        // exactly once.
        ActivityController<AddiitionalActivity> screen = Robolectric.buildActivity(AddiitionalActivity.class).setup();
        assertEquals(Arrays.asList("AppIsInForegroundObserver"), raised);
        screen.pause().stop();
        // The background notice is checked only after the main clock advances one second, so a
        // notice posted with a delay of up to that long is included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("AppIsInForegroundObserver", "AppIsInBackgroundObserver"), raised);
        // Coming back needs no clock advance, since the foreground notice is asserted right after
        // resume.
        screen.restart().resume();
        assertEquals(Arrays.asList("AppIsInForegroundObserver", "AppIsInBackgroundObserver", "AppIsInForegroundObserver"), raised);
    }
}
