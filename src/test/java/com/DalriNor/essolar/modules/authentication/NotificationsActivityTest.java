package com.DalriNor.essolar.modules.authentication;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.modules.lead.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationsActivityTest extends AppTestBase {

    @Test
    public void listsTheUsersNotices() {
        HomeActivity home = logIn();
        server.addNotice(EMAIL, "Your referral Uma Unverified was verified.");
        home.onNotificationsClicked(null);
        NotificationsActivity notices = startedActivity(NotificationsActivity.class);
        ListView list = notices.findViewById(R.id.lvitems);
        waitFor("the notices", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Your referral Uma Unverified was verified.", message(list, 0));
        assertEquals("Welcome to the Sunrise Solar referral program!", message(list, 2));
    }

    private static String message(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvmessage)).getText().toString();
    }

    private HomeActivity logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_address)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.password_text)).setText(PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        return startedActivity(HomeActivity.class);
    }
}
