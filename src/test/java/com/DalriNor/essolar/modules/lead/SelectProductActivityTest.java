/*
 * Drives the product picker from the home screen. A tap on the add-lead section with no product
 * picked shows a toast and opens nothing. The picker then loads three products, and a search
 * narrows the list. Confirming a row saves that product to shared preferences, and home shows it
 * after a resume. A second pass checks that a tapped row keeps the pick when the saved product's
 * row is bound again. The static helpers find a menu's action view and lay out a ListView so that
 * its rows exist.
 */
package com.DalriNor.essolar.modules.lead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.managers.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class SelectProductActivityTest extends AppTestBase {

    @Test
    public void productIsListedFilteredPickedAndShownOnHome() {
        logIn();
        // setup() takes home through create, start and resume. The controller is kept so that
        // pause().resume() can later make home read the saved product again.
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();

        home.findViewById(R.id.add_lead_section_layout).performClick();
        assertEquals("Select a product to continue", ShadowToast.getTextOfLatestToast());
        // No started activity shows that the click only warned and did not open the lead form.
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.select_product_textview).performClick();
        SelectProductActivity select = startedActivity(SelectProductActivity.class);
        ListView list = select.findViewById(R.id.products_list);
        // The adapter is filled after a load, so the test waits until it exists and holds all
        // three products.
        waitFor("products", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Solar Panels", rowText(list, 0));

        // Menu item 10's action view is the confirm control; tapping it before any row is picked
        // gives only a toast.
        actionView(select, 10).performClick();
        assertEquals("No product selected", ShadowToast.getTextOfLatestToast());

        ((EditText) select.findViewById(R.id.product_search_textview)).setText("BATT");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Battery Storage", rowText(list, 0));
        row(list, 0).performClick();
        actionView(select, 10).performClick();

        assertEquals(true, select.isFinishing());
        // The picked product is stored with its productID, 2 for Battery Storage, before the
        // picker finishes.
        assertEquals(2, SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences().productID);
        // Home is cycled through pause and resume so that its label reflects the product now in
        // preferences.
        homeController.pause().resume();
        TextView selected = home.findViewById(R.id.selected_product_textview);
        assertEquals(View.VISIBLE, selected.getVisibility());
        assertEquals("Referral Product : Battery Storage", selected.getText().toString());

        // A tapped product stays picked when the saved product's row is bound again (a scroll).
        home.findViewById(R.id.select_product_textview).performClick();
        SelectProductActivity again = startedActivity(SelectProductActivity.class);
        ListView products = again.findViewById(R.id.products_list);
        waitFor("products", () -> products.getAdapter() != null && products.getAdapter().getCount() == 3);
        // Row 0, Solar Panels, is tapped, while the saved product is still Battery Storage.
        row(products, 0).performClick();
        products.getAdapter().getView(1, null, products);
        actionView(again, 10).performClick();
        // The saved id must be 1, the tapped row, and not 2, the saved row that was bound again.
        assertEquals(1, SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences().productID);
    }

    /**
     * Robolectric records an options menu only once the activity has built it. When there is none,
     * a RoboMenu is filled through onCreateOptionsMenu. findItem returns null for an absent id,
     * and the call then fails.
     */
    static View actionView(Activity activity, int itemId) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        if (menu == null) {
            menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
        }
        return menu.findItem(itemId).getActionView();
    }

    /**
     * A ListView creates child views only during layout, so the list is measured and laid out at
     * an exact 480 by 1600 first. Children are indexed from the first visible position, so
     * position 0 with first visible 0 is child 0.
     */
    static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Reads the product name view of a laid-out row, so the row must be on screen or row returns
     * null.
     */
    private static String rowText(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.product_name_textview)).getText().toString();
    }
}
