// Stand-in for the OpenVPN engine's listener to a VPN service in another process; the stand-in
// engine runs in this process and reports through VpnStatus directly.
package de.blinkt.openvpn.core;

import android.content.Context;

public class StatusListener {
    public void init(Context context) {
    }
}
