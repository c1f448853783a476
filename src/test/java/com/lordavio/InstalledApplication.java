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
 * Segment's list of clients is empty, no VPN runs.
 */
public class InstalledApplication extends BaseApplication {
    @Override
    public void onCreate() {
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        try {
            Field instances = Analytics.class.getDeclaredField("INSTANCES");
            instances.setAccessible(true);
            ((List<?>) instances.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BaseApplication.isStart = false;
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
        super.onCreate();
    }
}
