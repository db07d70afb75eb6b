/*
 * Covers both layouts of the review screen. When AppConstant.jsonArrayRevLink holds links from the
 * server, the list shows them with each logo's URL in its tag, and a tapped row opens its link.
 * With no links, the fixed layout shows instead, and its row opens a fixed page. Both paths open
 * the page with an ACTION_VIEW intent, which the tests read from the application's shadow.
 */
package com.DalriNor.essolar.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.modules.lead.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WriteReviewActivityTest extends AppTestBase {

    @Before
    public void noLinksYet() {
        // The static field outlives a single test, so it is cleared and each test starts with no
        // links.
        AppConstant.jsonArrayRevLink = null;
    }

    @Test
    public void listsTheServersLinksAndATapOpensThePage() {
        HomeActivity home = logIn();
        // The links arrive with a reply that follows the login, so the test waits until the field
        // is set.
        waitFor("the bonus reply", () -> AppConstant.jsonArrayRevLink != null);
        home.onReviewClicked(null);
        WriteReviewActivity review = startedActivity(WriteReviewActivity.class);

        ListView list = review.findViewById(R.id.ls_write_review);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.ll_write_review).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // Row 2 is built directly through getView; its logo view carries the image URL as its tag.
        ImageView logo = list.getAdapter().getView(2, null, list).findViewById(R.id.row_logo_imageview);
        assertEquals("https://portal.partner.example/public/logos/bbb.png", logo.getTag());

        // Clicks position 2 with id 2 and no view, the same row whose logo was checked above.
        list.performItemClick(null, 2, 2);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://reviews.example/bbb/sunrise", opened.getDataString());
    }

    @Test
    public void withoutLinksTheFixedRowsShowAndOpenTheirPages() {
        // No login happens here, so jsonArrayRevLink stays null and the fixed rows are used.
        WriteReviewActivity review = Robolectric.buildActivity(WriteReviewActivity.class).setup().get();
        assertEquals(View.GONE, review.findViewById(R.id.ls_write_review).getVisibility());
        assertEquals(View.VISIBLE, review.findViewById(R.id.ll_write_review).getVisibility());
        review.findViewById(R.id.lay_review).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.facebook.com/pg/ExampleCompany/reviews/?ref=page_internal", opened.getDataString());
    }

}
