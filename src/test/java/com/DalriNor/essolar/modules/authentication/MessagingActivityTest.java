/*
 * Exercises the inbox and chat screens after logging in. HomeActivity's messaging handler starts
 * MessgeInboxActivity, whose list holds the user's conversations, and a row tap starts
 * MessagingActivity for that conversation. Pushes update the inbox rows and, with a chat open, are
 * added to that chat's list. A group message pushed during a one-to-one chat becomes notification
 * 2 instead. The inbox controller is kept in a field so tests can pause and resume it, and
 * Api.inChat is cleared before each test.
 */
package com.DalriNor.essolar.modules.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.apifunctions.Api;
import com.DalriNor.essolar.modules.lead.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class MessagingActivityTest extends AuthTestBase {

    /**
     * Set by openInbox and by the paused-loading test, so later steps can pause the inbox.
     */
    private ActivityController<MessgeInboxActivity> inbox;

    @Before
    public void noChatOpen() {
        Api.inChat = false;
    }

    @Test
    public void inboxCountsPushesAndAChatListsSendsAndReceivesItsMessages() {
        ListView conversations = openInbox();
        // Row 0 is the one-to-one Sunrise Support chat, which starts with 1 unread; row 1 is the
        // Sunrise Partners group.
        assertEquals(2, conversations.getAdapter().getCount());
        assertEquals("Sunrise Support", text(conversations, 0, R.id.tvname));
        assertEquals("Sunrise Partners", text(conversations, 1, R.id.tvname));
        assertEquals("1", text(conversations, 0, R.id.tvunread));
        assertEquals("Jan 02 2024", text(conversations, 0, R.id.tvtime));

        push(server.staffMessage(EMAIL, "Your panels ship Monday."));
        // The push raises row 0's unread count from 1 to 2 and replaces its last message.
        assertEquals("2", text(conversations, 0, R.id.tvunread));
        assertEquals("Your panels ship Monday.", text(conversations, 0, R.id.tvlastmessage));

        // A null view is enough for the item click; position 0 opens the support chat.
        conversations.performItemClick(null, 0, 0);
        inbox.pause();
        MessagingActivity chat = startedActivity(MessagingActivity.class);
        ListView messages = chat.findViewById(R.id.lvitems);
        waitFor("the messages", () -> messages.getAdapter() != null);
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("Hi Pat, thanks for joining. Ask us anything here.", text(messages, 0, R.id.tvmessage));

        ((EditText) chat.findViewById(R.id.edmessage)).setText("Great, thanks!");
        chat.findViewById(R.id.btnsend).performClick();
        // The list grows to 3 only once the send has gone through, so the test waits for it.
        waitFor("the sent message", () -> messages.getAdapter().getCount() == 3);
        assertEquals("Great, thanks!", text(messages, 2, R.id.tvmessage));

        push(server.staffMessage(EMAIL, "See you then."));
        // A push for the open chat is added at once, with no wait, as the fourth row.
        assertEquals(4, messages.getAdapter().getCount());
        assertEquals("See you then.", text(messages, 3, R.id.tvmessage));

        push(server.staffGroupMessage("Team meeting at noon."));
        // The group push is not added to this one-to-one chat, so the count stays 4; it is shown
        // as notification 2.
        assertEquals(4, messages.getAdapter().getCount());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(2);
        assertEquals("Team meeting at noon.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aGroupConversationListsItsMessagesWithSendersAndSendsToTheGroup() {
        ListView conversations = openInbox();
        conversations.performItemClick(null, 1, 1);
        inbox.pause();
        MessagingActivity chat = startedActivity(MessagingActivity.class);
        ListView messages = chat.findViewById(R.id.lvitems);
        waitFor("the messages", () -> messages.getAdapter() != null);
        assertEquals(1, messages.getAdapter().getCount());
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("Welcome to the Sunrise Partners group.", ((TextView) row.findViewById(R.id.tvmessage)).getText().toString());
        // Rows of a group chat also show who sent each message.
        assertEquals("Sunrise Support", ((TextView) row.findViewById(R.id.tvusername)).getText().toString());

        ((EditText) chat.findViewById(R.id.edmessage)).setText("Hello partners");
        chat.findViewById(R.id.btnsend).performClick();
        waitFor("the sent message", () -> messages.getAdapter().getCount() == 2);
        // The server's last logged request is the group send, addressed to group 5.
        JsonObject sent = server.requests().get(server.requests().size() - 1);
        assertEquals("chat/send-group-messages", sent.get("call").getAsString());
        assertEquals("5", sent.get("groupID").getAsString());
        assertEquals("Hello partners", sent.get("message").getAsString());
    }

    /** A pause while the inbox loads leaves no dialog up; a failed reload keeps the rows a tap opens. */
    @Test
    public void inboxPausedWhileLoadingOrFailingToReloadStillOpensItsRows() {
        logIn().onMessagingClicked(null);
        inbox = Robolectric.buildActivity(MessgeInboxActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Pausing and resuming while the first load may still be running must not leave a dialog
        // showing; the wait covers both the adapter and the progress dialog pd.
        inbox.pause().resume();
        ListView conversations = inbox.get().findViewById(R.id.lvitems);
        waitFor("the conversations", () -> conversations.getAdapter() != null && !inbox.get().pd.isShowing());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        // Clearing the server's users makes the next reload fail, which leaves status at 0.
        this.<List<?>>serverState("users").clear();
        inbox.pause().resume();
        waitFor("the failed reload", () -> inbox.get().status == 0);
        // The two rows from the first load stay, and tapping one still starts MessagingActivity.
        assertEquals(2, conversations.getAdapter().getCount());
        conversations.performItemClick(null, 1, 1);
        assertEquals(MessagingActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(ListView list, int position, int id) {
        // Builds a fresh row view for that position and reads one of its TextViews.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private ListView openInbox() {
        // Logs in, taps messaging on Home, and builds the inbox from the intent Home started;
        // returns once the conversations adapter is set.
        HomeActivity home = logIn();
        home.onMessagingClicked(null);
        inbox = Robolectric.buildActivity(MessgeInboxActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ListView conversations = inbox.get().findViewById(R.id.lvitems);
        waitFor("the conversations", () -> conversations.getAdapter() != null);
        return conversations;
    }

}
