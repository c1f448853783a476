package com.lordavio;

import android.Manifest;

import com.segment.analytics.Analytics;

import de.blinkt.openvpn.core.BaseApplication;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Shadows;

/**
 * The app as Android starts it after an install: its install-time permissions are granted before
 * BaseApplication runs. Robolectric starts the application anew for each test in one JVM, where a
 * real device starts one process per launch, so what a new process starts with is set first:
 * Segment's list of clients is empty, no VPN runs. As a test ends, the client is let finish its setup:
 * see onTerminate.
 */
public class InstalledApplication extends BaseApplication {
    /** The Segment client that BaseApplication builds; it registers its lifecycle callbacks here. */
    private Analytics analytics;

    @Override
    public void onCreate() {
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ((List<?>) field(Analytics.class, null, "INSTANCES")).clear();
        BaseApplication.isStart = false;
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
        super.onCreate();
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
        if (callback.getClass().getEnclosingClass() == Analytics.class) analytics = (Analytics) field(callback.getClass(), callback, "this$0");
    }

    /**
     * Robolectric calls this as a test ends, then drops what the main looper still holds while the
     * client's own thread goes on. The client sets up its integrations in a post to the main looper;
     * were that dropped, its track("Hello") would run later, in another test, on a client with no
     * integrations. So the main looper runs until the client has set them up, as a device's would.
     */
    @Override
    public void onTerminate() {
        AppTest.waitFor(() -> field(Analytics.class, analytics, "integrations") != null);
        super.onTerminate();
    }

    /** A private field of type, read from owner, or from the type itself when owner is null. */
    private static Object field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
