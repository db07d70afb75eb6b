/*
 * Tests the lead history screen opened from Home: three ViewPager tabs for unverified, verified
 * and sold leads. Each tab is a list with a footer showing the bonus or the amount paid. The
 * product saved before opening selects the lead data: product 1 gives one lead per tab, product 2
 * a sold lead contacted at noon, and product 3 none. openHistory logs in, saves the product, waits
 * for Home's bonus, taps the history section and waits for the first tab's adapter. page, list and
 * text then reach into a tab's views.
 */
package com.DalriNor.essolar.modules.lead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.LeadModel;
import com.DalriNor.essolar.models.ProductModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

public class LeadHistoryActivityTest extends AppTestBase {

    @Test
    public void tabsShowLeadsWithDatesRewardsAndBonus() {
        LeadHistoryActivity history = openHistory(1);

        // Tab 0 rows show the referral date; its footer repeats Home's bonus of 350.
        View unverified = page(history, 0);
        View row = SelectProductActivityTest.row(list(unverified), 0);
        assertEquals("Uma Unverified", text(row, R.id.name_textview));
        assertEquals("Referred on 03/01/2024", text(row, R.id.date_textview));
        assertEquals("$ 350", text(unverified.findViewById(R.id.footer_layout), R.id.bottom_amount_textview));
        assertEquals("Your referral bonus: 350.00", text(unverified.findViewById(R.id.footer_layout), R.id.bottom_message_textview));

        // Verified rows use the converted_* views and show the contact date instead of the
        // referral date.
        View verified = page(history, 1);
        row = SelectProductActivityTest.row(list(verified), 0);
        assertEquals("Vic Verified", text(row, R.id.converted_name_textview));
        assertEquals("Contacted On: 02/20/2024", text(row, R.id.converted_date_textview));
        assertEquals("$ 350", text(verified.findViewById(R.id.footer_layout), R.id.bottom_amount_textview));

        // On the sold tab, the footer switches to "Amount Paid" with $ 250, and each row shows
        // what it earned.
        View sold = page(history, 2);
        assertEquals(1, list(sold).getAdapter().getCount());
        row = SelectProductActivityTest.row(list(sold), 0);
        assertEquals("Sol Sold", text(row, R.id.converted_name_textview));
        assertEquals("Contacted On: 01/25/2024", text(row, R.id.converted_date_textview));
        assertEquals("You've earned $250", text(row, R.id.reward_textview));
        assertEquals("Amount Paid", text(sold.findViewById(R.id.footer_layout), R.id.bottom_header_title_textview));
        assertEquals("$ 250", text(sold.findViewById(R.id.footer_layout), R.id.bottom_amount_textview));
    }

    @Test
    public void aNoonTimeIsReadAsNoon() {
        // Product 2's sold lead was contacted at noon. Formatting with the 24-hour HH pattern must
        // give 12:00; a reading as midnight would give 00:00.
        LeadModel bea = (LeadModel) list(page(openHistory(2), 2)).getAdapter().getItem(0);
        assertEquals("Bea", bea.firstName);
        assertEquals("2024-02-28 12:00", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(bea.contactedOn));
    }

    @Test
    public void emptyTabsShowTheirFooterInTheEmptyView() {
        LeadHistoryActivity history = openHistory(3);
        // Every tab of product 3 is empty, so each shows its empty view with its own footer: $ 350
        // for the bonus tabs and $ 250 paid on the sold tab.
        for (int tab = 0; tab < 3; tab++) {
            View page = page(history, tab);
            View empty = page.findViewById(R.id.emptyView);
            assertEquals(0, list(page).getAdapter().getCount());
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(tab == 2 ? "$ 250" : "$ 350",
                    text(empty.findViewById(R.id.footer_layout), R.id.bottom_amount_textview));
        }
        // Opened without Home's bonus, the empty tabs show with no rewards model.
        LeadHistoryActivity early = Robolectric.buildActivity(LeadHistoryActivity.class).setup().get();
        // The test passes once the sold tab's list gets an adapter; no footer text is checked for
        // this screen.
        waitFor("history without bonus", () -> page(early, 2) != null && list(page(early, 2)).getAdapter() != null);
    }

    @Test
    public void leadIsEditedAndHistoryReloaded() {
        LeadHistoryActivity history = openHistory(1);
        ListView unverified = list(page(history, 0));
        // Tapping the first unverified row opens its details in LeadInfoActivity.
        unverified.performItemClick(SelectProductActivityTest.row(unverified, 0), 0, 0);
        LeadInfoActivity info = startedActivity(LeadInfoActivity.class);
        // A lead info screen opened and closed before gets no later reply.
        Robolectric.buildActivity(LeadInfoActivity.class, info.getIntent()).setup().pause().stop().destroy();
        // Fields open read-only and prefilled from the tapped lead.
        EditText firstName = info.findViewById(R.id.fname_text);
        assertEquals("Uma", firstName.getText().toString());
        assertEquals("1 Oak Road", ((EditText) info.findViewById(R.id.street_top_text)).getText().toString());
        assertFalse(firstName.isEnabled());

        // Action view 10 toggles edit mode. The first click enables the fields and relabels it
        // "Save", which stays disabled until a field changes.
        TextView action = (TextView) SelectProductActivityTest.actionView(info, 10);
        action.performClick();
        assertTrue(firstName.isEnabled());
        assertEquals("Save", action.getText().toString());
        assertFalse(action.isEnabled());
        firstName.setText("Uma-Rose");
        assertTrue(action.isEnabled());

        // The count shows the save produced exactly one toast, so the second info screen destroyed
        // earlier showed nothing.
        int toasts = ShadowToast.shownToastCount();
        action.performClick();
        waitFor("lead saved", info::isFinishing);
        assertEquals("Referral details updated successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Only the first name was changed; the street must reach the server unchanged.
        assertEquals("Uma-Rose", server.lead("501").get("firstName").getAsString());
        assertEquals("1 Oak Road", server.lead("501").get("street1").getAsString());
        // The history list reloads after the edit, so its first row comes to show the new first
        // name.
        waitFor("history reloaded", () -> "Uma-Rose Unverified".equals(
                text(SelectProductActivityTest.row(unverified, 0), R.id.name_textview)));
    }

    /** Logs in, picks the product, waits for Home's bonus and opens the history from Home. */
    private LeadHistoryActivity openHistory(long productId) {
        // Saved before the history opens, so the lead requests use this product's ID.
        HomeActivity home = logIn();
        ProductModel product = new ProductModel();
        product.productID = productId;
        SharedPreferenceManager.getSharedInstance().saveProductModelInPreferences(product);
        // Waiting for Home's bonus ensures the reward figures the footers show are already loaded
        // when History builds its tabs.
        waitFor("bonus", () -> "$ 350".equals(text(home.findViewById(R.id.footer_layout), R.id.bottom_amount_textview)));
        home.findViewById(R.id.lead_history_section_layout).performClick();
        LeadHistoryActivity history = startedActivity(LeadHistoryActivity.class);
        // The page view may still be null and its adapter unset at first, so both are polled.
        waitFor("history", () -> page(history, 0) != null && list(page(history, 0)).getAdapter() != null);
        return history;
    }

    /**
     * Takes the fragment at the index from the pager's adapter and returns its root view, which is
     * null until the fragment has created it.
     */
    private static View page(LeadHistoryActivity history, int index) {
        return ((ViewPagerAdapter) ((ViewPager) history.findViewById(R.id.pager)).getAdapter()).getItem(index).getView();
    }

    private static ListView list(View page) {
        return page.findViewById(R.id.listview);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
