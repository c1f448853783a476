package com.lordavio.model;

import java.io.Serializable;

/**
 * Ordering uses the distance in miles only; the kilometre value is never compared.
 */
public class vpnCountry implements Serializable, Comparable<vpnCountry> {

    private String mVpnCountry;
    private String mVpnCountryCode;
    private double mDistanceKM = 0;
    private double mDistanceMile = 0;

    //set and get VPN Country
    //return mVpnCountry varaible value
    public String getVPNCountry() {
        return mVpnCountry;
    }

    public void setVpnCountry(String _vpnCountry) {
        mVpnCountry = _vpnCountry;
    }

    //set and get VPN CountryCode
    //return mVpnCountryCode varaible value
    public String getVPNCountryCode() {
        return mVpnCountryCode;
    }

    public void setVpnCountryCode(String _vpnCountryCode) {
        mVpnCountryCode = _vpnCountryCode;
    }

    //set and get KM
    //return mDistanceKM varaible value
    public double getDistanceKM() {
        return mDistanceKM;
    }

    public void setDistanceKM(double _mDistanceKM) {
        this.mDistanceKM = _mDistanceKM;
    }

    //set and get Miles
    //return mDistanceMile varaible value
    public double getDistanceMile() {
        return mDistanceMile;
    }

    public void setDistanceMile(double _mDistanceMile) {
        this.mDistanceMile = _mDistanceMile;
    }

    @Override
    public int compareTo(vpnCountry another) {

        // Nearest first, compared exactly, so countries under a mile apart are ordered too.
        return Double.compare(this.getDistanceMile(), another.getDistanceMile());

    }
}
