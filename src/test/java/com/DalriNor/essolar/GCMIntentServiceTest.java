/*
 * Runs chat and plain push messages through the app's push handling and checks what each leaves
 * behind: the badge count kept in SharedPreferenceManager, the notification posted under an id,
 * and the last broadcast sent. Chat pushes use notification id 2 and plain pushes use id 1. The
 * test is one ordered story: its later steps depend on the badge count, the open chat and the
 * login that earlier steps leave in place.
 */
package com.DalriNor.essolar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.DalriNor.essolar.apifunctions.Api;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.MessageInboxObject;
import com.DalriNor.essolar.modules.authentication.LoginActivity;
import com.DalriNor.essolar.modules.authentication.MessagingActivity;
import com.DalriNor.essolar.modules.lead.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class GCMIntentServiceTest extends AppTestBase {

    @Before
    public void noChatOpen() {
        // Api.inChat is static, so it outlives a test; clearing it makes each test start as if no
        // chat were open.
        Api.inChat = false;
    }

    @Test
    public void chatPushesCountAndNotifyOrGoToTheOpenChat_plainPushesOpenLoginOrHome() {
        // The first chat push sets the badge to 1, shows its own text under id 2, and broadcasts
        // UPDATE_BADGE carrying the message.
        push(server.staffMessage(EMAIL, "First question?"));
        assertEquals(1, SharedPreferenceManager.getSharedInstance().getBadgeCount());
        assertEquals("First question?", text(notification(2)));
        Intent badge = lastBroadcast();
        assertEquals("android.intent.action.UPDATE_BADGE", badge.getAction());
        assertEquals("First question?", badge.getStringExtra("message"));

        push(server.staffGroupMessage("Group news"));
        assertEquals(2, SharedPreferenceManager.getSharedInstance().getBadgeCount());
        // With two unread chat pushes, the id-2 notification shows a count, here "2 new messages",
        // instead of the latest text.
        assertEquals("2 new messages", text(notification(2)));

        // A plain push with no session stored opens LoginActivity from its notification.
        push("Your bonus of $100 has been paid.");
        Notification plain = notification(1);
        assertEquals("Your bonus of $100 has been paid.", text(plain));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
        // Builds the service directly from an Intent with a "message" extra; its notification
        // replaces the one under id 1.
        Robolectric.buildIntentService(GCMIntentService.class,
                new Intent().putExtra("message", "Payouts move to Friday.")).create().handleIntent();
        assertEquals("Payouts move to Friday.", text(notification(1)));

        // Opening MessagingActivity on the user conversation with id "1" changes how the next
        // staff message is handled: it is broadcast as RECEIVED_MESSAGE with from_id "1", not
        // notified.
        MessageInboxObject support = new MessageInboxObject();
        support.id = "1";
        support.type = "user";
        support.name = "Sunrise Support";
        Robolectric.buildActivity(MessagingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class).putExtra("object", support)).setup();
        push(server.staffMessage(EMAIL, "While you chat"));
        Intent toChat = lastBroadcast();
        assertEquals("android.intent.action.RECEIVED_MESSAGE", toChat.getAction());
        assertEquals("While you chat", toChat.getStringExtra("message"));
        assertEquals("1", toChat.getStringExtra("from_id"));
        // While that chat is open, no notification is left under id 2 and the badge count is back
        // to 0.
        assertNull(notification(2));
        assertEquals(0, SharedPreferenceManager.getSharedInstance().getBadgeCount());

        // Once logIn has stored a session, a plain push's notification targets HomeActivity
        // instead of Login.
        logIn();
        push("Your next bonus is on its way.");
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification(1).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static String text(Notification notification) {
        // Throws NullPointerException if the notification has no EXTRA_TEXT.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing is posted under that id.
        return shadowOf(manager).getNotification(id);
    }

    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Throws if no broadcast has been sent yet.
        return sent.get(sent.size() - 1);
    }
}
