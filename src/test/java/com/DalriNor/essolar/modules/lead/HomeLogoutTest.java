/*
 * Checks logout from Home. The device token is awaited before login, then the logout action view
 * in the options menu is clicked. Afterwards Login starts and Home finishes. The session token is
 * cleared both on the server and in preferences, and the stored affiliate's user id is 0. The
 * device token stays unchanged both locally and on the server.
 */
package com.DalriNor.essolar.modules.lead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.modules.authentication.LoginActivity;

import org.junit.Test;

public class HomeLogoutTest extends AppTestBase {

    /** Logout from Home: Login again, the session gone on both sides, the device token kept. */
    @Test
    public void logoutReturnsToLogin() {
        SharedPreferenceManager prefs = SharedPreferenceManager.getSharedInstance();
        // The device token arrives asynchronously, so it is awaited before login to give a fixed
        // value to compare against after logout.
        waitFor("device token", () -> !prefs.getGCMRegisterId().isEmpty());
        String deviceToken = prefs.getGCMRegisterId();
        HomeActivity home = logIn();
        String session = prefs.getSessionToken();
        assertNotNull(server.user(EMAIL).get("sessionToken"));
        assertFalse(session.isEmpty());

        // Menu item 10 carries an action view; clicking that view, not the menu item, triggers
        // logout.
        shadowOf(home).getOptionsMenu().findItem(10).getActionView().performClick();
        startedActivity(LoginActivity.class);
        assertTrue(home.isFinishing());
        assertTrue(server.user(EMAIL).get("sessionToken").isJsonNull());
        assertEquals("", prefs.getSessionToken());
        assertEquals(0, prefs.getAffiliateModel().userId);
        assertEquals(deviceToken, prefs.getGCMRegisterId());
        assertEquals(deviceToken, server.user(EMAIL).get("deviceToken").getAsString());
    }
}
