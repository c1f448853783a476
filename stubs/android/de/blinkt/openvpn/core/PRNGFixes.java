// Stand-in for the OpenVPN engine's random number fixes for old Android versions; none are
// needed on the versions this runs on.
package de.blinkt.openvpn.core;

public class PRNGFixes {
    public static void apply() {
    }
}
