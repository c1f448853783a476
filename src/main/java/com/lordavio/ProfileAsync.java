/*
 * Runs as an AsyncTask. doInBackground downloads and parses the config, registers the profile and
 * records any failure reason in mFailure. onPostExecute, on the main thread, turns the returned
 * name or null into exactly one listener call. The background result and mFailure are the only
 * state handed between the two steps.
 */
package com.lordavio;

import android.content.Context;
import android.os.AsyncTask;

import com.lordavio.util.PrefHelper;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a server's .ovpn config, makes it a VPN profile with the stored VPN user name and
 * password, saves it in ProfileManager under the city's name and reports that name; any failure
 * is reported with its reason. The config comes from the URL alone, whatever the profile type.
 */
public class ProfileAsync extends AsyncTask<Void, Void, String> {

    public enum PROFILE_TYPE {USA, GERMANY, JAPAN, MUMBAI, LONDON, PARIS, SINGAPORE, CANADA}

    public interface OnProfileLoadListener {
        void onProfileLoadSuccess(String profileName);

        void onProfileLoadFailed(String reason);
    }

    private final Context mContext;
    private final OnProfileLoadListener mListener;
    private final String mUrl;
    private final String mCityName;
    /**
     * Set only on the failing paths of doInBackground; onPostExecute reads it only when the name
     * is null, and AsyncTask runs that after doInBackground has returned.
     */
    private String mFailure;

    public ProfileAsync(Context context, PROFILE_TYPE profileType, OnProfileLoadListener listener, String url, String cityName) {
        mContext = context.getApplicationContext();
        mListener = listener;
        mUrl = url;
        mCityName = cityName;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            // Any status other than 200 ends here without parsing; a config missing on the server,
            // for example, is reported as "server answered 404".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                mFailure = "server answered " + conn.getResponseCode();
                return null;
            }
            ConfigParser parser = new ConfigParser();
            parser.parseConfig(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            VpnProfile profile = parser.convertProfile();
            profile.mName = mCityName;
            // VPN credentials that were never stored become empty strings, so the profile is still
            // saved.
            profile.mUsername = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_UNAME, "");
            profile.mPassword = PrefHelper.getString(PrefHelper.PREF_KEY_VPN_PASS, "");
            ProfileManager.getInstance(mContext).addProfile(profile);
            return profile.getName();
        } catch (Exception e) {
            // Some exceptions carry no message; falling back to toString keeps the reported reason
            // non-null.
            mFailure = e.getMessage() != null ? e.getMessage() : e.toString();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String profileName) {
        if (profileName != null) mListener.onProfileLoadSuccess(profileName);
        else mListener.onProfileLoadFailed(mFailure);
    }
}
