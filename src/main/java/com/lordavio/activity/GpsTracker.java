/*
 * Reads the position by asking each enabled provider once, at construction: GPS first, then
 * network. Each one is registered for updates every 60 seconds or 10 metres, with this object as
 * the listener. The first last-known fix found seeds location, and every later update from either
 * provider replaces it. The getters read that shared field, and stopUsingGPS ends both
 * registrations at once because they share this listener.
 */
package com.lordavio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The user's position from Android's LocationManager: the last known location from GPS, else
 * from the network. While it is in use it listens for updates; stopUsingGPS ends that.
 */
public class GpsTracker implements LocationListener {

    private final Context mContext;
    private final LocationManager locationManager;
    private Location location;
    /**
     * True as soon as either provider is enabled, even when registering then throws for lack of
     * location permission.
     */
    private boolean canGetLocation = false;

    public GpsTracker(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    private void getLocation() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) continue;
            canGetLocation = true;
            try {
                locationManager.requestLocationUpdates(provider, 60 * 1000, 10, this);
                // Fills only an empty slot, so a GPS fix is kept over a network one; both
                // providers are registered all the same.
                if (location == null) location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // With no fix yet both getters return 0, which reads the same as a real position at
        // latitude or longitude zero.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public void stopUsingGPS() {
        locationManager.removeUpdates(this);
    }

    /** Asks the user to turn location on, offering the location settings. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("Location is off")
                .setMessage("Location is not enabled. Do you want to open the location settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
    }
}
