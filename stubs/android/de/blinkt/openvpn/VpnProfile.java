// Stand-in for the OpenVPN engine's profile (the engine, a VPN device, is not rebuilt here): the
// settings a config gave and the credentials that go with it.
package de.blinkt.openvpn;

import java.util.UUID;

public class VpnProfile {
    public String mName;
    public String mServerName;
    public String mUsername = "";
    public String mPassword = "";
    private final UUID mUuid = UUID.randomUUID();

    public UUID getUUID() {
        return mUuid;
    }

    public String getName() {
        return mName;
    }
}
