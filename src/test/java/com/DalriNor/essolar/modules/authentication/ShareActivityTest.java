/*
 * Drives the share screen's five channels: email, Facebook, Twitter, WhatsApp and SMS. Each
 * channel pops a two-item dialog, where item 0 shares the store links and item 1 the referral link
 * followed by a base64 tag naming the channel. Each test logs in, opens ShareActivity from Home
 * and waits for its progress dialog to close. It then clicks a channel, picks an item and checks
 * the started intent, the clipboard or a toast. Apps become resolvable by registering ResolveInfo
 * entries for a plain-text send, and turning on activity checking makes unresolvable intents
 * report a missing app.
 */
package com.DalriNor.essolar.modules.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.modules.lead.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ShareActivityTest extends AppTestBase {

    /**
     * Expected text for dialog item 0: two store links separated by a blank line.
     */
    private static final String STORES = "https://play.example/store/apps/details?id=com.DalriNor.essolar"
            + "\n\nhttps://apps.example/ios/sunrise-solar";
    /**
     * Prefix of the referral text; the result of tag() is appended directly after it with no
     * separator.
     */
    private static final String REFERRAL = "https://portal.partner.example/refer/1001";

    @Test
    public void emailSharesTheFetchedStoreLinksOrCopiesTheInvitation() {
        ShareActivity share = openShare();

        // Email with item 0 starts an ACTION_SEND intent carrying the store links as EXTRA_TEXT.
        choose(share, R.id.lay_email, 0);
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(STORES, sent.getStringExtra(Intent.EXTRA_TEXT));

        // Email with item 1 both copies the tagged referral text to the clipboard and sends it in
        // the next started intent.
        choose(share, R.id.lay_email, 1);
        assertEquals(REFERRAL + tag("gmail"), clipboard());
        assertEquals(REFERRAL + tag("gmail"), nextStarted().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookAndTwitterCopyTheTextAndOpenTheirAppOrSayItIsMissing() {
        ShareActivity share = openShare();
        // With no Facebook or Twitter activity registered, choosing them shows a missing-app
        // toast, and Facebook starts no activity.
        choose(share, R.id.lay_facebook, 0);
        assertEquals("Facebook App is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        choose(share, R.id.lay_twitter, 1);
        assertEquals("Twitter App is not installed", ShadowToast.getTextOfLatestToast());

        // Registering these activities lets the package manager resolve a text/plain send to them.
        // The same choices then copy the text and start the named package and class.
        install("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler");
        install("com.twitter.android", "com.twitter.android.PostActivity");
        choose(share, R.id.lay_facebook, 0);
        assertEquals(STORES, clipboard());
        assertEquals("com.facebook.katana", nextStarted().getComponent().getPackageName());
        choose(share, R.id.lay_twitter, 1);
        assertEquals(REFERRAL + tag("twitter"), clipboard());
        assertEquals("com.twitter.android.PostActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void whatsappAndSmsCarryTheTextOrSayTheAppIsMissing() {
        ShareActivity share = openShare();
        // SMS with item 1 starts an intent on the "sms:" URI with the tagged text in "sms_body",
        // and also copies it to the clipboard.
        choose(share, R.id.lay_sms, 1);
        Intent sms = nextStarted();
        assertEquals("sms:", sms.getDataString());
        assertEquals(REFERRAL + tag("sms"), sms.getStringExtra("sms_body"));
        assertEquals(REFERRAL + tag("sms"), clipboard());

        // WhatsApp with item 0 targets the com.whatsapp package directly, so no ResolveInfo is
        // needed before activity checking is turned on.
        choose(share, R.id.lay_whatsapp, 0);
        Intent whatsapp = nextStarted();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(STORES, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checking on, starting an intent that no activity resolves fails. WhatsApp
        // and SMS then fall back to their missing-app toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        choose(share, R.id.lay_whatsapp, 1);
        assertEquals("Whatsapp App is not installed", ShadowToast.getTextOfLatestToast());
        choose(share, R.id.lay_sms, 0);
        assertEquals("SMS App is not installed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the suffix the referral text must end with: the base64 of the UTF-8 bytes of
     * "Android|" + channel + "|101", plus a newline. Each channel therefore gets a distinct tag.
     */
    private static String tag(String channel) {
        return Base64.getEncoder().encodeToString(("Android|" + channel + "|101").getBytes(StandardCharsets.UTF_8)) + "\n";
    }

    /**
     * Clicks a channel view, picks item `which` in the latest alert dialog, then runs idle() so
     * the queued work finishes before assertions.
     */
    private static void choose(ShareActivity share, int channel, int which) {
        share.findViewById(channel).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }

    /**
     * Pops the next activity intent started in the application, or null when none is queued.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reads the text of the first item of the primary clip; it throws if nothing was ever copied.
     */
    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Registers a ResolveInfo naming the package and activity for ACTION_SEND with type
     * text/plain, the intent the share code resolves apps with.
     */
    private static void install(String packageName, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = activity;
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    private ShareActivity openShare() {
        HomeActivity home = logIn();
        home.onShareClicked(null);
        ShareActivity share = startedActivity(ShareActivity.class);
        // The store links load while the progress dialog shows, so waiting for it to close ensures
        // item 0 carries the fetched text.
        waitFor("the share links", () -> !share.pd.isShowing());
        return share;
    }

}
