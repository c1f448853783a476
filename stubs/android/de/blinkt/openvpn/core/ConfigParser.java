// Stand-in for the OpenVPN engine's config reader (the engine is not rebuilt here): it reads the
// directives of an .ovpn text and makes a profile of its remote; a text without a remote is not
// a config it can use.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class ConfigParser {
    public static class ConfigParseError extends Exception {
        public ConfigParseError(String reason) {
            super(reason);
        }
    }

    private String remoteHost;

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader lines = new BufferedReader(reader);
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("remote")) {
                if (words.length < 2) throw new ConfigParseError("remote names no host");
                remoteHost = words[1];
            }
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (remoteHost == null) throw new ConfigParseError("no remote in the config");
        VpnProfile profile = new VpnProfile();
        profile.mServerName = remoteHost;
        return profile;
    }
}
