/*
 * Walks the sign-up flow from LoginActivity's create-account link through
 * ChooseFranchiseeActivity, where a sales rep must be picked, to CreateAccountActivity. Each stage
 * is checked against the users the server holds. Screens are kept as controllers, and the screen
 * left behind is paused and stopped after the next one is up. The form test fills fields one at a
 * time and reads the latest toast. The social tests set a Facebook or Google identity first and
 * expect the new user to carry that provider id and the chosen rep.
 */
package com.DalriNor.essolar.modules.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.modules.lead.HomeActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.plus.PlusClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CreateAccountActivityTest extends AuthTestBase {

    /** Login → create account → the company's reps, filtered, one picked → the form. */
    private ActivityController<CreateAccountActivity> openForm(int rep) {
        // The rep argument is a position in the unfiltered list: 0 is Rita, and 1 is the rep whose
        // id is 12.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.create_account_textview).performClick();
        ActivityController<ChooseFranchiseeActivity> chooser = started(ChooseFranchiseeActivity.class);
        // Login is paused and stopped only after the chooser is up, the order the platform uses
        // when a new screen covers an old one.
        login.pause().stop();
        ListView reps = repList(chooser.get());
        // The company has exactly two reps, so positions 0 and 1 are the only valid picks.
        assertEquals(2, reps.getAdapter().getCount());
        pick(reps, rep);
        next(chooser.get());
        ActivityController<CreateAccountActivity> form = started(CreateAccountActivity.class);
        chooser.pause().stop();
        return form;
    }

    /** The rep list and its search, the form's checks, the terms link, and a valid sign-up that ends in Home. */
    @Test
    public void createAccountWithTheForm() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.create_account_textview).performClick();
        ChooseFranchiseeActivity chooser = started(ChooseFranchiseeActivity.class).get();
        login.pause().stop();
        ListView reps = repList(chooser);
        assertEquals("Rita", ((com.DalriNor.essolar.models.SalesRepModel) reps.getAdapter().getItem(0)).salesRepFirstName);
        // Typing "okaf" in the search box filters the list to one rep, id 12; that id later
        // appears on the new user as salesRepId "12".
        type(chooser, R.id.search_textview, "okaf");
        assertEquals(1, reps.getAdapter().getCount());
        assertEquals(12, ((com.DalriNor.essolar.models.SalesRepModel) reps.getAdapter().getItem(0)).salesRepId);
        next(chooser);
        // Next with no rep picked gives the please-choose toast.
        assertEquals(chooser.getString(R.string.please_choose_franchisee), ShadowToast.getTextOfLatestToast());
        pick(reps, 0);
        next(chooser);
        CreateAccountActivity form = started(CreateAccountActivity.class).get();

        // Each row holds the field id name to fill (null for none), its text, and the toast
        // expected after pressing create. Fields are filled in order, so each step clears one
        // check and shows the next: "nia.novak@example" gives emailInvalid, and the full address
        // moves on to passwordRequired. With every field filled but the terms box unticked, the
        // terms alert comes up.
        String[][] steps = {
                {null, null, form.getString(R.string.firstNameRequired)},
                {"first_name", "Nia", form.getString(R.string.lastNameRequired)},
                {"last_name", "Novak", form.getString(R.string.usernameRequired)},
                {"email_text", "nia.novak@example", form.getString(R.string.emailInvalid)},
                {"email_text", "nia.novak@example.com", form.getString(R.string.passwordRequired)},
                {"password_text", "pw12345", form.getString(R.string.terms_conditions_alert)},
        };
        for (String[] step : steps) {
            if (step[0] != null) {
                // The table holds id names as strings, so each is resolved to a resource id at run
                // time.
                type(form, form.getResources().getIdentifier(step[0], "id", form.getPackageName()), step[1]);
            }
            form.onCreateAccountClicked(form.findViewById(R.id.first_name));
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts created a user on the server.
        assertEquals(null, server.user("nia.novak@example.com"));

        TextView terms = form.findViewById(R.id.terms_textview);
        Spanned text = (Spanned) terms.getText();
        // The first ClickableSpan in the terms text opens TermsAndConditionsActivity.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        TermsAndConditionsActivity termsScreen = started(TermsAndConditionsActivity.class).get();
        assertEquals(true, ((TextView) termsScreen.findViewById(R.id.terms_condition_textview)).getText()
                .toString().startsWith("Referral partners earn a bonus"));

        // Ticking the check box meets the last condition, so the next create succeeds.
        form.findViewById(R.id.check).performClick();
        form.onCreateAccountClicked(form.findViewById(R.id.first_name));
        waitForToast("Account Created Successfully.");
        started(HomeActivity.class);
        JsonObject user = server.user("nia.novak@example.com");
        assertEquals("pw12345", user.get("password").getAsString());
        assertEquals("12", user.get("salesRepId").getAsString());
        // The stored affiliate model holds the user id the server gave the new account, so the app
        // is signed in as that user.
        assertEquals(user.get("userID").getAsInt(), SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId);
    }

    /** A company with no sales reps gets an empty list, and Next asks for a rep. */
    @Test
    public void noSalesRepsForTheCompany() {
        // Empties the company's salesReps on the server before the chooser asks for them.
        this.<JsonObject>serverState("company").add("salesReps", new JsonArray());
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.create_account_textview).performClick();
        ChooseFranchiseeActivity chooser = started(ChooseFranchiseeActivity.class).get();
        ListView reps = chooser.findViewById(R.id.franchisee_listview);
        // Waits only for an adapter, not for a row, because the empty reply leaves the count at 0.
        waitFor("the sales-rep reply", () -> reps.getAdapter() != null);
        assertEquals(0, reps.getAdapter().getCount());
        next(chooser);
        assertEquals(chooser.getString(R.string.please_choose_franchisee), ShadowToast.getTextOfLatestToast());
    }

    /** The form's Facebook button and its Google button each sign up that identity and open Home. */
    @Test
    public void createAccountWithFacebookAndGoogle() {
        // The Facebook identity the next Facebook login returns; its email has no user yet, so the
        // form signs it up.
        LoginManager.setIdentity("fb-new-55", "Fay", "Book", "fay.book@example.com");
        ActivityController<CreateAccountActivity> form = openForm(0);
        form.get().findViewById(R.id.btnfacebook).performClick();
        started(HomeActivity.class);
        JsonObject fay = server.user("fay.book@example.com");
        assertNotNull("Facebook sign-up", fay);
        assertEquals("fb-new-55", fay.getAsJsonObject("providers").get("facebook").getAsString());
        assertEquals(fay.get("userID").getAsInt(), SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId);
        // The first form is torn down completely before the Google flow starts a fresh one.
        form.pause().stop().destroy();

        // Google connects without a profile first: nothing to sign up with, until the profile comes.
        PlusClient.setIdentity(null, null, null, null, "gus.gray@example.com");
        // GET_ACCOUNTS is granted before the form is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        form = openForm(1);
        // idle() lets the queued Google connection callbacks run before and after the click.
        idle();
        form.get().findViewById(R.id.btngplus).performClick();
        idle();
        // With only an email and no profile id, the click creates no user.
        assertNull(server.user("gus.gray@example.com"));
        PlusClient.setIdentity("g-new-66", "Gus", "Gray", "Gus Gray", "gus.gray@example.com");
        // After the profile is set, a second click signs up.
        form.get().findViewById(R.id.btngplus).performClick();
        started(HomeActivity.class);
        JsonObject gus = server.user("gus.gray@example.com");
        assertNotNull("Google sign-up", gus);
        assertEquals("g-new-66", gus.getAsJsonObject("providers").get("google").getAsString());
        // Position 1 of the unfiltered list is rep 12, so the Google user gets salesRepId "12".
        assertEquals("12", gus.get("salesRepId").getAsString());
        assertEquals(gus.get("userID").getAsInt(), SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId);
    }
}
