// Stand-in for the Intercom messenger SDK (a support chat service that cannot be had here): it
// keeps the keys it was started with and logs when the messenger would open; it shows nothing.
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

public class Intercom {
    private static Intercom client;

    public static void initialize(Application application, String apiKey, String appId) {
        client = new Intercom();
    }

    public static Intercom client() {
        return client;
    }

    public void displayMessenger() {
        Log.i("Intercom", "displayMessenger");
    }
}
