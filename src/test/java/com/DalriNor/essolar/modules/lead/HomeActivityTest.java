/*
 * Checks Home after login with the server's chat flag off. Once the bonus reply arrives, Home
 * shows the greeting with the user's name, the company name as action-bar title and the bonus. It
 * also stores the affiliate's payment figures. The share and notification sections stay visible,
 * while the messaging section and its divider are hidden.
 */
package com.DalriNor.essolar.modules.lead;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.AffiliateModel;

import org.junit.Test;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void showsNameCompanyBonusAndTheSectionsTheServerTurnsOn() throws Exception {
        // Set before logIn so the flag is already off when Home loads the company settings.
        server.setCompanyFlag("IsChatOn", 0);
        HomeActivity home = logIn();
        TextView amount = home.findViewById(R.id.bottom_amount_textview);
        // The bonus loads after Home opens; the footer shows "$ 350" once it lands, and every
        // later check depends on that reply.
        waitFor("the bonus", () -> amount.getText().toString().equals("$ 350"));

        assertEquals("Welcome, Pat Partner", ((TextView) home.findViewById(R.id.header_title_textview)).getText().toString());
        assertEquals("Sunrise Solar", home.getActionBar().getTitle().toString());
        assertEquals("Your referral bonus: 350.00",
                ((TextView) home.findViewById(R.id.bottom_message_textview)).getText().toString());
        AffiliateModel stored = SharedPreferenceManager.getSharedInstance().getAffiliateModel();
        assertEquals("350.00", stored.bonusAmount);
        // The stored amounts are floats, so they are compared with a small tolerance; 250 is
        // recorded as paid and 100 as still to be paid.
        assertEquals(250f, stored.amountPaid, 0.001);
        assertEquals(100f, stored.amountToBePaid, 0.001);

        assertEquals(View.VISIBLE, home.findViewById(R.id.share_section_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.notification_section_layout).getVisibility());
        // With IsChatOn at 0, both the messaging section and its divider are GONE rather than
        // merely hidden.
        assertEquals(View.GONE, home.findViewById(R.id.messaging_section_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.messaging_divider_view).getVisibility());
    }

}
