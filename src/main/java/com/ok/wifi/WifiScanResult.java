/*
 * Holds one Wi-Fi scan entry as three strings: network name, access point address and security
 * capabilities. Each field has a getter and a setter. equals, hashCode and toString all use the
 * three fields and treat null as an ordinary value, so two entries are equal only when all three
 * match. @Keep stops code shrinking from removing or renaming the class.
 */
package com.ok.wifi;

import androidx.annotation.Keep;

@Keep
public class WifiScanResult {
    //连接Wi-Fi的名称
    public String SSID;
    //连接Wi-Fi的mac地址
    public String BSSID;
    //安全协议
    public String capabilities;

    public String getSSID() {
        return SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    @Override
    public String toString() {
        return "WifiScanResult(SSID=" + this.getSSID() + ", BSSID=" + this.getBSSID() + ", capabilities=" + this.getCapabilities() + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof WifiScanResult)) return false;
        final WifiScanResult other = (WifiScanResult) o;
        // canEqual lets a subclass that overrides it refuse equality, which keeps equals symmetric
        // across the class hierarchy.
        if (!other.canEqual(this)) return false;
        final Object thisSsid = this.getSSID();
        final Object otherSsid = other.getSSID();
        if (thisSsid == null ? otherSsid != null : !thisSsid.equals(otherSsid)) return false;
        final Object thisBssid = this.getBSSID();
        final Object otherBssid = other.getBSSID();
        if (thisBssid == null ? otherBssid != null : !thisBssid.equals(otherBssid)) return false;
        final Object thisCapabilities = this.getCapabilities();
        final Object otherCapabilities = other.getCapabilities();
        if (thisCapabilities == null ? otherCapabilities != null : !thisCapabilities.equals(otherCapabilities))
            return false;
        return true;
    }

    public boolean canEqual(Object other) {
        return other instanceof WifiScanResult;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 59 plus its hash, with 43 for null; when all three
        // fields are null the result is ((1*59+43)*59+43)*59+43 = 357642.
        final int PRIME = 59;
        int result = 1;
        final Object ssid = this.getSSID();
        result = result * PRIME + (ssid == null ? 43 : ssid.hashCode());
        final Object bssid = this.getBSSID();
        result = result * PRIME + (bssid == null ? 43 : bssid.hashCode());
        final Object capabilities = this.getCapabilities();
        result = result * PRIME + (capabilities == null ? 43 : capabilities.hashCode());
        return result;
    }
}
