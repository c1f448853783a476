// Stand-in for the OpenVPN engine's VPN service (the engine and its tunnel device are not rebuilt
// here). Started with a profile UUID it reports CONNECTING, then CONNECTED when the profile
// carries a user name and a password, else AUTH_FAILED and NOPROCESS; stopVPN reports NOPROCESS.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;

import java.util.Locale;

public class OpenVPNService extends Service {
    private final IBinder binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = ProfileManager.get(this, intent.getStringExtra(LaunchVPN.EXTRA_KEY));
        if (profile == null) return START_NOT_STICKY;
        VpnStatus.updateStateString("CONNECTING", profile.mServerName, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        if (profile.mUsername.isEmpty() || profile.mPassword.isEmpty()) {
            VpnStatus.updateStateString("AUTH_FAILED", "", ConnectionStatus.LEVEL_AUTH_FAILED);
            VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
            return START_NOT_STICKY;
        }
        VpnStatus.updateStateString("CONNECTED", profile.mServerName, ConnectionStatus.LEVEL_CONNECTED);
        VpnStatus.setConnectedVPN(profile.getUUID().toString());
        return START_NOT_STICKY;
    }

    /** Bytes as text; a speed is given in bits per second, in steps of 1000. */
    public static String humanReadableByteCount(long bytes, boolean speed, Resources res) {
        if (speed) bytes = bytes * 8;
        int unit = speed ? 1000 : 1024;
        String[] names = speed ? new String[]{"bit/s", "kbit/s", "Mbit/s", "Gbit/s"} : new String[]{"B", "kB", "MB", "GB"};
        if (bytes < unit) return bytes + " " + names[0];
        double value = bytes;
        int exp = 0;
        while (value >= unit && exp < names.length - 1) {
            value /= unit;
            exp++;
        }
        return String.format(Locale.US, "%.1f %s", value, names[exp]);
    }
}
