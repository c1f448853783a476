package com.lordavio.model;

import java.io.Serializable;

/**
 * Ordering uses the distance in miles only; the kilometre value is never compared.
 */
public class vpnServerDetail implements Serializable, Comparable<vpnServerDetail> {

    private String mVpnCountry;
    private String mVpnCountryCode;
    private String mCity;
    private String mHostName;
    private String mOpenVPNFilePath;
    private double mDistanceKM = 0;
    /**
     * Distances default to 0, so an entry whose distance was never set sorts ahead of any entry
     * with a positive distance.
     */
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

    //set and get VPN City
    //return mCity varaible value
    public String getCity() {
        return mCity;
    }

    public void setCity(String _mCity) {
        mCity = _mCity;
    }

    //set and get VPN HostName
    //return mHostName varaible value
    public String getHostName() {
        return mHostName;
    }

    public void setHostName(String _mHostName) {
        mHostName = _mHostName;
    }

    //set and get OVPN file path
    //return mOpenVPNFilePath varaible value
    public String getOVPNFilePath() {
        return mOpenVPNFilePath;
    }

    public void setOVPNFilePath(String _mOpenVPNFilePath) {
        mOpenVPNFilePath = _mOpenVPNFilePath;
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
    public int compareTo(vpnServerDetail another) {

        // Nearest first, compared exactly, so servers under a mile apart are ordered too.
        return Double.compare(this.getDistanceMile(), another.getDistanceMile());

    }
}
