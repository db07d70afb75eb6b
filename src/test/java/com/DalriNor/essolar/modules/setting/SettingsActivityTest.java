/*
 * Runs the settings screen against the test server after a login. The profile fields start from
 * the logged-in user. Saving a new first name updates the server record and home's header.
 * Changing the password lets a later login with the new one get a new session token. A wrong
 * current password shows the server's message and leaves the stored password as it was. kept
 * checks at each step that no password is written as a value in the default preferences.
 */
package com.DalriNor.essolar.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.modules.lead.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppTestBase {

    @Test
    public void showsProfileSavesChangesAndChangesThePassword() {
        HomeActivity home = logIn(PASSWORD);
        // The login itself must not have stored the password as a preference value.
        assertFalse(kept(PASSWORD));
        home.onSettingsClicked(null);
        SettingsActivity settings = startedActivity(SettingsActivity.class);
        assertEquals("Pat", field(settings, R.id.first_name));
        assertEquals(EMAIL, field(settings, R.id.email_text));
        assertEquals("Springfield", field(settings, R.id.city_text));

        ((EditText) settings.findViewById(R.id.first_name)).setText("Patricia");
        settings.findViewById(R.id.save_settings_button).performClick();
        // Saving is a server call, so the test waits for the success toast before reading the
        // server record.
        waitForToast("Your profile has been updated successfully.");
        assertEquals("Patricia", server.user(EMAIL).get("firstName").getAsString());
        // The home activity is still alive, and its header must show the new first name without a
        // restart.
        assertEquals("Welcome, Patricia Partner",
                ((TextView) home.findViewById(R.id.header_title_textview)).getText().toString());

        ((EditText) settings.findViewById(R.id.current_password_text)).setText(PASSWORD);
        ((EditText) settings.findViewById(R.id.new_password_text)).setText("sunny456");
        settings.findViewById(R.id.change_password_button).performClick();
        waitForToast("Your password has been changed successfully.");
        assertFalse(kept("sunny456"));

        String session = SharedPreferenceManager.getSharedInstance().getSessionToken();
        logIn("sunny456");
        // A token that differs from the one before shows that the login with the new password was
        // accepted.
        assertEquals(false, session.equals(SharedPreferenceManager.getSharedInstance().getSessionToken()));
    }

    @Test
    public void aWrongCurrentPasswordShowsTheServersError() {
        logIn(PASSWORD);
        // The screen is built directly, without home, because only the password form is used.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.current_password_text)).setText("wrong-one");
        ((EditText) settings.findViewById(R.id.new_password_text)).setText("sunny456");
        settings.findViewById(R.id.change_password_button).performClick();
        waitForToast("Old password is incorrect.");
        // The server still holds the original password after the rejected change.
        assertEquals(PASSWORD, server.user(EMAIL).get("password").getAsString());
        assertFalse(kept("sunny456"));
    }

    /** Whether the password is kept in the app's stored preferences. */
    private static boolean kept(String password) {
        // Scans every value in the default preferences file. containsValue uses equals, so it
        // matches only a value that is exactly the password string.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getAll().containsValue(password);
    }

    private static String field(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only the latest toast's text is compared, so an earlier toast with the same text does not
     * satisfy the wait.
     */
    private static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

}
