/*
 * Checks that home's onAttched handler opens AddiitionalActivity with the "Additional Information"
 * title, and that the up item finishes it.
 */
package com.DalriNor.essolar.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.modules.lead.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddiitionalActivityTest extends AppTestBase {

    @Test
    public void opensFromHomeAndClosesWithUp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onAttched(null);
        AddiitionalActivity additional = startedActivity(AddiitionalActivity.class);
        assertEquals("Additional Information", additional.getActionBar().getTitle().toString());
        // android.R.id.home is the action bar's up item, which this screen handles by finishing.
        shadowOf(additional).clickMenuItem(android.R.id.home);
        assertTrue(additional.isFinishing());
    }
}
