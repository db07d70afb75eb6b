/*
 * Covers the three ways into LoginActivity against the server: email and password, Google, and
 * Facebook. Empty and malformed emails are refused locally, so no request is sent until the input
 * is well formed. Server replies come back as toasts the tests wait for. A social identity the
 * server does not know goes to ChooseFranchiseeActivity and signs up there. A known identity logs
 * straight in as user 101.
 */
package com.DalriNor.essolar.modules.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.modules.lead.HomeActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.plus.PlusClient;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AuthTestBase {

    /** Empty and malformed emails are refused on the phone, a wrong password by the server; the right one opens Home. */
    @Test
    public void loginWithEmailAndPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.password_text, PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.usernameRequired), ShadowToast.getTextOfLatestToast());
        type(login, R.id.email_address, "pat.partner@example");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.emailInvalid), ShadowToast.getTextOfLatestToast());
        // Neither local refusal sent a request to the server.
        assertEquals(0, server.requests().size());

        type(login, R.id.email_address, EMAIL);
        type(login, R.id.password_text, "wrong-password");
        login.findViewById(R.id.login_button).performClick();
        // The wrong password passes the local checks and is refused by the server.
        waitForToast("Invalid email or password.");

        type(login, R.id.password_text, PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        started(HomeActivity.class);
        assertEquals(101, SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId);
        // The session token stored on the phone is the one the server holds for that user.
        assertEquals(server.user(EMAIL).get("sessionToken").getAsString(),
                SharedPreferenceManager.getSharedInstance().getSessionToken());
    }

    /** An unknown Google identity picks a sales rep and signs up from that screen; a known Facebook one logs in, back from the create-account form. */
    @Test
    public void socialLoginOfUnknownAndKnownIdentity() {
        // Google connects without a profile first: nothing to sign in with, until the profile comes.
        PlusClient.setIdentity(null, null, null, null, "gil.green@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // idle() runs the queued Google connection work. With only an email known, the click sends
        // no request, as the count of 0 shows.
        idle();
        controller.get().findViewById(R.id.btngplus).performClick();
        idle();
        assertEquals(0, server.requests().size());
        PlusClient.setIdentity("g-new-77", "Gil", "Green", "Gil Green", "gil.green@example.com");
        controller.get().findViewById(R.id.btngplus).performClick();
        ActivityController<ChooseFranchiseeActivity> chooser = started(ChooseFranchiseeActivity.class);
        controller.pause().stop();
        // The unknown identity reaches the chooser as the "requestData" AffiliateModel, carrying
        // the Google provider id.
        AffiliateModel request = chooser.getIntent().getParcelableExtra("requestData");
        assertEquals("g-new-77", request.providerid);
        ListView reps = repList(chooser.get());
        // Position 1 of the unfiltered list is rep 12, which becomes salesRepId "12".
        pick(reps, 1);
        next(chooser.get());
        started(HomeActivity.class);
        JsonObject user = server.user("gil.green@example.com");
        assertNotNull("signed up", user);
        assertEquals("g-new-77", user.getAsJsonObject("providers").get("google").getAsString());
        assertEquals("12", user.get("salesRepId").getAsString());
        assertEquals(user.get("userID").getAsInt(), SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId);
        controller.destroy();

        // The create-account form registers a Facebook callback of its own; Back twice to Login.
        LoginManager.setIdentity("fb-1000001", "Pat", "Partner", EMAIL);
        // The create-account form registers a Facebook callback of its own. The form is opened and
        // destroyed unused, then the chooser and Login are brought back in back-stack order, so
        // the Facebook click at the end goes through Login's callback.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.create_account_textview).performClick();
        chooser = started(ChooseFranchiseeActivity.class);
        login.pause().stop();
        pick(repList(chooser.get()), 0);
        next(chooser.get());
        chooser.pause().stop();
        started(CreateAccountActivity.class).pause().stop().destroy();
        chooser.restart().resume().pause().stop().destroy();
        login.restart().resume();
        login.get().findViewById(R.id.btnfacebook).performClick();
        started(HomeActivity.class);
        // fb-1000001 already belongs to user 101, so this is a login and not a sign-up.
        assertEquals(101, SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId);
    }

    /** A social sign-up from the rep list that the server refuses shows the server's text and stays there. */
    @Test
    public void socialSignUpRefusedByServer() {
        // The Facebook id is new, but EMAIL already belongs to user 101, so the sign-up from the
        // rep list is refused.
        LoginManager.setIdentity("fb-new-88", "Pat", "Again", EMAIL);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnfacebook).performClick();
        ActivityController<ChooseFranchiseeActivity> chooser = started(ChooseFranchiseeActivity.class);
        pick(repList(chooser.get()), 0);
        next(chooser.get());
        waitForToast("Email already exists.");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Nothing was started and no session was stored: the affiliate user id is still 0.
        assertEquals(0, SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId);
        // The existing account keeps its own Facebook id.
        assertEquals("fb-1000001", server.user(EMAIL).getAsJsonObject("providers").get("facebook").getAsString());
    }
}
