/*
 * Checks the monitoring screen. It lists links from the static AppConstant.jsonArrayMonlink when
 * that array is set, and otherwise shows a fixed layout of provider buttons. The array is cleared
 * before each test because a static value can carry over between tests. Once Home's bonus reply
 * fills the array and one non-object entry is appended, the list shows two rows with logos. A tap
 * opens the row's URL in an ACTION_VIEW intent.
 */
package com.DalriNor.essolar.modules.lead;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.constants.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MonitoringActivityTest extends AppTestBase {

    @Before
    public void noLinksYet() {
        AppConstant.jsonArrayMonlink = null;
    }

    @Test
    public void listsTheServersLinksWithLogosAndATapOpensTheLink() {
        HomeActivity home = logIn();
        // The links arrive with Home's bonus reply, so the array stays null until that reply
        // lands.
        waitFor("the bonus reply", () -> AppConstant.jsonArrayMonlink != null);
        AppConstant.jsonArrayMonlink.put("not a link"); // an entry that is no object is skipped
        home.onMonitoringClicked(null);
        MonitoringActivity monitoring = startedActivity(MonitoringActivity.class);

        ListView list = monitoring.findViewById(R.id.ls_monitor);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, monitoring.findViewById(R.id.ll_monitor).getVisibility());
        // Two rows: the links from the reply, without the appended string.
        assertEquals(2, list.getAdapter().getCount());
        // The logo URL is kept in the image view's tag, and the image itself is loaded into the
        // view afterward.
        ImageView logo = list.getAdapter().getView(1, null, list).findViewById(R.id.row_logo_imageview);
        assertEquals("https://portal.partner.example/public/logos/enphase.png", logo.getTag());
        waitFor("the logo", () -> logo.getDrawable() != null);

        // The click goes through the list's item listener by position, so no row view has to be
        // passed.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://monitoring.example/enphase", opened.getDataString());
    }

    @Test
    public void withoutLinksTheFixedLayoutShows() {
        // Built directly while the array is still null, so the fixed layout is used instead of the
        // list.
        MonitoringActivity monitoring = Robolectric.buildActivity(MonitoringActivity.class).setup().get();
        assertEquals(View.GONE, monitoring.findViewById(R.id.ls_monitor).getVisibility());
        assertEquals(View.VISIBLE, monitoring.findViewById(R.id.ll_monitor).getVisibility());
        // The fixed buttons each open a hard-coded URL in an ACTION_VIEW intent.
        monitoring.findViewById(R.id.lay_fronius).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://monitoring.solaredge.com/solaredge-web/p/login", opened.getDataString());
    }

}
