/*
 * Checks where SplashActivity leads once its delay has passed. A splash that got Back starts
 * nothing, a plain one starts LoginActivity, and both finish. After a login through that
 * LoginActivity stores a session, a new splash goes to HomeActivity.
 */
package com.DalriNor.essolar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.modules.authentication.LoginActivity;
import com.DalriNor.essolar.modules.lead.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestBase {

    /** No session leads to Login, Back on a splash leads nowhere, a stored session leads to Home. */
    @Test
    public void splashLeadsToLoginOrHomeAndBackLeadsNowhere() throws Exception {
        SplashActivity plain = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back is pressed before the delay runs out, so this splash must start nothing when the
        // delay ends.
        left.onBackPressed();
        // 4.5 s of wall time lets the splash delay pass; idle() then runs what the main looper has
        // queued.
        Thread.sleep(4500);
        idle();
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), first.getComponent().getClassName());
        // Only one activity was started, so only one of the two splashes led anywhere.
        assertNull("Back on the splash must open nothing",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(plain.isFinishing() && left.isFinishing());

        // Log in, so that a session is stored; the next start skips Login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, first).setup().get();
        ((EditText) login.findViewById(R.id.email_address)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.password_text)).setText(PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        startedActivity(HomeActivity.class);
        // 101 is the user id the server holds for EMAIL, so the session belongs to that account.
        assertEquals(101, SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId);

        Robolectric.buildActivity(SplashActivity.class).setup();
        Thread.sleep(4500);
        // startedActivity accepts any Activity here; comparing the class proves the stored session
        // led to Home, not to Login.
        assertEquals(HomeActivity.class, startedActivity(android.app.Activity.class).getClass());
    }
}
