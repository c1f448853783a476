/*
 * Covers the side-menu screens and app-wide services. Each screen test signs in as a basic user,
 * opens a screen from the main menu, taps its views and checks what the screen stores, shows or
 * starts next. The last two tests need no sign-in: one feeds push messages straight to the
 * messaging service and reads the posted notification, and the other checks the state left behind
 * by application start.
 */
package com.lordavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;

import com.google.firebase.messaging.RemoteMessage;
import com.lordavio.AppTest;
import com.lordavio.R;
import com.lordavio.fcm.MyFirebaseMessagingService;

import de.blinkt.openvpn.core.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MoreJobsTest extends AppTest {

    /**
     * Returns the resource id the image view's current drawable was built from, so a switch's
     * state can be read as switch_on or switch_off.
     */
    private static int image(Activity screen, int id) {
        return Shadows.shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void vpnSettingsAreSavedOnEachTapAndKept() throws Exception {
        MainActivity main = signIn("basic@vpnapp.example", "basic-secret");
        click(main, R.id.ly_vpn_setting_menu);
        vpnSettingActivity settings = openStarted(vpnSettingActivity.class);
        // Auto-reconnect starts off; one tap turns it on, while two taps on help-improve bring
        // that switch back to off.
        assertEquals(R.drawable.switch_off, image(settings, R.id.switch_auto_reconnect));
        click(settings, R.id.switch_auto_reconnect);
        click(settings, R.id.switch_help_improve);
        click(settings, R.id.switch_help_improve);
        click(settings, R.id.ly_back);
        assertTrue(settings.isFinishing());

        // The screen is opened again to show the states were stored, not just drawn by the first
        // instance.
        click(main, R.id.ly_vpn_setting_menu);
        settings = openStarted(vpnSettingActivity.class);
        assertEquals(R.drawable.switch_on, image(settings, R.id.switch_auto_reconnect));
        assertEquals(R.drawable.switch_off, image(settings, R.id.switch_help_improve));
    }

    @Test
    public void helpOpensItsPagesAndReportsABug() throws Exception {
        MainActivity main = signIn("basic@vpnapp.example", "basic-secret");
        click(main, R.id.ly_help_support_menu);
        helpSupportActivity help = openStarted(helpSupportActivity.class);
        click(help, R.id.ly_knowledgebase);
        assertEquals("https://help.vpnapp.example", takeStarted().getDataString());
        click(help, R.id.ly_server);
        assertEquals("https://status.vpnapp.example", takeStarted().getDataString());
        click(help, R.id.ly_bug);
        // The bug report is checked only through one log line under the Instabug tag.
        assertEquals(1, ShadowLog.getLogsForTag("Instabug").size());
    }

    @Test
    public void feedbackNeedsAProblemAndAnEmailThenGoesToAnEmailApp() throws Exception {
        MainActivity main = signIn("basic@vpnapp.example", "basic-secret");
        click(main, R.id.ly_feedback_menu);
        feedbackActivity feedback = openStarted(feedbackActivity.class);
        // The problems check runs first, so an empty form reports only the missing problem text.
        click(feedback, R.id.btn_submit);
        assertEquals("Write your problems", ShadowToast.getTextOfLatestToast());
        click(feedback, R.id.cb_speed);
        click(feedback, R.id.cb_server);
        type(feedback, R.id.edt_problems, "drops at night");
        click(feedback, R.id.btn_submit);
        // With a problem ticked and typed but no email, the second check fails.
        assertEquals("Enter your Email", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.edt_email, "bea@vpnapp.example");
        click(feedback, R.id.btn_submit);
        // The started intent carries the email intent under EXTRA_INTENT, so that inner intent is
        // the one read.
        Intent email = takeStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The body is the email line, a blank line, one line per ticked box, a blank line, and
        // then the typed text.
        assertEquals("Email:bea@vpnapp.example\n\nSpeed too slow\nServer is full/sleepy\n\ndrops at night\n",
                email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareGoesToAnInstalledAppElseToItsStorePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        // A fake WhatsApp activity with a SEND filter for text/plain makes the package resolvable,
        // so the share targets it directly.
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsapp, send);

        MainActivity main = signIn("basic@vpnapp.example", "basic-secret");
        click(main, R.id.ly_share_menu);
        shareActivity share = openStarted(shareActivity.class);
        click(share, R.id.img_whatsapp);
        Intent shared = takeStarted();
        assertEquals("com.whatsapp", shared.getPackage());
        assertEquals("Let's download LordaVio App!\n\nhttps://play.google.com/store/apps/details?id=com.lordavio\n",
                shared.getStringExtra(Intent.EXTRA_TEXT));
        // Twitter is not registered, so its button falls back to that app's store page; these
        // store links use http, while the shared text uses https.
        click(share, R.id.img_twitter);
        assertEquals("http://play.google.com/store/apps/details?id=com.twitter.android", takeStarted().getDataString());
        click(share, R.id.img_google_play);
        assertEquals("http://play.google.com/store/apps/details?id=com.lordavio", takeStarted().getDataString());
    }

    @Test
    public void drawerLinksOpenTheirPagesAndLiveSupport() throws Exception {
        MainActivity main = signIn("basic@vpnapp.example", "basic-secret");
        click(main, R.id.ly_rate_menu);
        assertEquals("http://play.google.com/store/apps/details?id=com.lordavio", takeStarted().getDataString());
        click(main, R.id.ly_about_menu);
        // The about, privacy and terms links come from string resources, so the test compares
        // against the same resources instead of fixed URLs.
        assertEquals(main.getString(R.string.about_url), takeStarted().getDataString());
        click(main, R.id.ly_privacy_menu);
        assertEquals(main.getString(R.string.privacy_policy_url), takeStarted().getDataString());
        click(main, R.id.ly_terms_menu);
        assertEquals(main.getString(R.string.terms_of_use_url), takeStarted().getDataString());
        click(main, R.id.ly_live_support_menu);
        // Live support is checked only through one log line under the Intercom tag.
        assertEquals(1, ShadowLog.getLogsForTag("Intercom").size());
    }

    @Test
    public void aPushMessagePostsANotificationThatOpensTheLauncher() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // A data-only message with a "text" key becomes the notification's text.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("text", "New servers in Asia").build());
        Notification posted = Shadows.shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New servers in Asia", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap action is read from the PendingIntent's saved intent, which must open
        // SplashActivity with isPush set to true.
        Intent open = Shadows.shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isPush", false));

        // gcm.n.e and gcm.n.body are the keys Firebase uses for a notification payload, so this
        // message carries its text as a notification body instead of a data key.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("gcm.n.e", "1").addData("gcm.n.body", "Weekly report").build());
        // Index 0 is expected to hold the second message's notification.
        posted = Shadows.shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Weekly report", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void appStartCreatesTheNotificationChannels() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Application start must have stored the app itself in BaseApplication.appContext.
        assertEquals(RuntimeEnvironment.getApplication(), BaseApplication.appContext);
        // vpn_bg is created at minimum importance and openvpn_newstat at default importance.
        assertEquals(NotificationManager.IMPORTANCE_MIN, notifications.getNotificationChannel("vpn_bg").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications.getNotificationChannel("openvpn_newstat").getImportance());
    }
}
