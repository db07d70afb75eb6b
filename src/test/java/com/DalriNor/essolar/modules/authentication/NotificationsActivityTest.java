/*
 * Checks the notifications screen. After logging in, a notice is added on the server and Home's
 * notifications handler starts NotificationsActivity. The test then waits for the list adapter
 * before reading rows, and expects three rows with the added notice first and the welcome message
 * last.
 */
package com.DalriNor.essolar.modules.authentication;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.modules.lead.HomeActivity;

import org.junit.Test;

public class NotificationsActivityTest extends AppTestBase {

    @Test
    public void listsTheUsersNotices() {
        HomeActivity home = logIn();
        server.addNotice(EMAIL, "Your referral Uma Unverified was verified.");
        home.onNotificationsClicked(null);
        NotificationsActivity notices = startedActivity(NotificationsActivity.class);
        ListView list = notices.findViewById(R.id.lvitems);
        // The adapter is unset until the notices load, and counting rows before then would throw,
        // so the test polls until one exists.
        waitFor("the notices", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Your referral Uma Unverified was verified.", message(list, 0));
        assertEquals("Welcome to the Sunrise Solar referral program!", message(list, 2));
    }

    /**
     * Builds a fresh row for the position by passing a null convertView, then reads the text of
     * its message view.
     */
    private static String message(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvmessage)).getText().toString();
    }

}
