package com.DalriNor.essolar.modules.lead;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.modules.authentication.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void showsNameCompanyBonusAndTheSectionsTheServerTurnsOn() throws Exception {
        setCompanyFlag("IsChatOn", 0);
        HomeActivity home = logIn();
        TextView amount = home.findViewById(R.id.bottom_amount_textview);
        waitFor("the bonus", () -> amount.getText().toString().equals("$ 350"));

        assertEquals("Welcome, Pat Partner", ((TextView) home.findViewById(R.id.header_title_textview)).getText().toString());
        assertEquals("Sunrise Solar", home.getActionBar().getTitle().toString());
        assertEquals("Your referral bonus: 350.00",
                ((TextView) home.findViewById(R.id.bottom_message_textview)).getText().toString());
        AffiliateModel stored = SharedPreferenceManager.getSharedInstance().getAffiliateModel();
        assertEquals("350.00", stored.bonusAmount);
        assertEquals(250f, stored.amountPaid, 0.001);
        assertEquals(100f, stored.amountToBePaid, 0.001);

        assertEquals(View.VISIBLE, home.findViewById(R.id.share_section_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.notification_section_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.messaging_section_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.messaging_divider_view).getVisibility());
    }

    /** The company turns a section off: the stand-in has no call for it, so its company record is set. */
    private void setCompanyFlag(String flag, int value) throws Exception {
        Field service = server.getClass().getDeclaredField("service");
        service.setAccessible(true);
        Object state = service.get(server);
        Field company = state.getClass().getDeclaredField("company");
        company.setAccessible(true);
        ((JsonObject) company.get(state)).addProperty(flag, value);
    }

    private HomeActivity logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_address)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.password_text)).setText(PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        return startedActivity(HomeActivity.class);
    }
}
