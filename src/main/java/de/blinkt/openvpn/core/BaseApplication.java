/*
 * Runs the process-wide startup when the Android application is created: it stores the application
 * context in a static field, sets up the bug-reporting, analytics and messaging SDKs, and sends
 * one analytics event. It then applies PRNGFixes and, on Android 8.0 or later, registers two
 * notification channels. Finally it starts a StatusListener.
 */
package de.blinkt.openvpn.core;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.instabug.library.Instabug;
import com.instabug.library.invocation.InstabugInvocationEvent;
import com.lordavio.R;
import com.segment.analytics.Analytics;
import com.segment.analytics.android.integrations.google.analytics.GoogleAnalyticsIntegration;

import io.intercom.android.sdk.Intercom;

public class BaseApplication extends Application {
    /**
     * Assigned in onCreate, so it stays null until the application object has been created.
     */
    public static Context appContext;
    public static boolean isStart = false;
    static final String YOUR_APP_ID = "";
    static final String YOUR_API_KEY = "";

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("VPN application.. it is BaseApplication");
        BaseApplication.appContext = getApplicationContext();

        new Instabug.Builder(BaseApplication.this,
                "YOUR_INSTABUG_TOKEN")
                .setInvocationEvents(InstabugInvocationEvent.SHAKE,
                        InstabugInvocationEvent.SCREENSHOT).build();
        // Create an analytics client with the given context and Segment write key.
        Analytics analytics = new Analytics.Builder(this, "YOUR_SEGMENT_WRITE_KEY")
                .use(GoogleAnalyticsIntegration.FACTORY)
                .build();

        analytics.track("Hello");

        PRNGFixes.apply();

        // Notification channels exist only from API 26, which is why createNotificationChannels is
        // marked TargetApi and is called only behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannels();

        new StatusListener().init(getApplicationContext());
        Intercom.initialize(this,YOUR_API_KEY, YOUR_APP_ID);

    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannels() {
        // Registers one low-importance channel with lights off and one default-importance channel
        // with a blue light. Notifications posted under the IDs "vpn_bg" and "openvpn_newstat"
        // take these settings.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Background message
        CharSequence name = getString(R.string.channel_name_background);
        NotificationChannel mChannel = new NotificationChannel("vpn_bg", name, NotificationManager.IMPORTANCE_MIN);
        mChannel.setDescription(getString(R.string.channel_description_background));
        mChannel.enableLights(false);
        mChannel.setLightColor(Color.DKGRAY);
        // Running this again on a later launch with the same ID does not create a second channel;
        // Android keeps the existing one.
        mNotificationManager.createNotificationChannel(mChannel);

        // Connection status change messages
        name = getString(R.string.channel_name_status);
        // Reuses the name and mChannel variables for the second channel.
        mChannel = new NotificationChannel("openvpn_newstat", name, NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setDescription(getString(R.string.channel_description_status));
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        mNotificationManager.createNotificationChannel(mChannel);
    }
}
