/*
 * Turns the WifiManager's latest scan results into a list of WifiScanResult, keeping one entry per
 * network name and security type. It reads whatever results the system already holds and does not
 * start a new scan.
 */
package wifi.scan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.ok.wifi.WifiScanResult;

import app.util.LogFileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc Wifi扫描
 */

public class WifiScanner {
    public static List<WifiScanResult> scanWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanSsidList = wifiManager.getScanResults();
        List<WifiScanResult> scanWifiList = new ArrayList<>();
        if (scanSsidList != null && scanSsidList.size() > 0) {
            HashMap<String, Integer> seenKeys = new HashMap<String, Integer>();
            for (int i = 0; i < scanSsidList.size(); i++) {
                ScanResult scanResult = scanSsidList.get(i);
                LogFileHelper.debugToFile("WifiConnectImpl", "搜索的wifi-ssid:" + scanResult.SSID);
                // Networks that report an empty SSID, such as hidden networks, are dropped.
                if (!scanResult.SSID.isEmpty()) {
                    // Access points with the same SSID and capabilities collapse into one entry
                    // that keeps the first one's BSSID, while the same SSID with different
                    // security stays as separate entries.
                    String key = scanResult.SSID + " " + scanResult.capabilities;
                    if (!seenKeys.containsKey(key)) {
                        seenKeys.put(key, i);
                        WifiScanResult wifiScanResult = new WifiScanResult();
                        wifiScanResult.BSSID = scanResult.BSSID;
                        wifiScanResult.SSID = scanResult.SSID;
                        wifiScanResult.capabilities = scanResult.capabilities;
                        scanWifiList.add(wifiScanResult);
                    }
                }
            }
        } else {
            LogFileHelper.debugToFile("WifiConnectImpl", "没有搜索到wifi");
        }
        // Returns an empty list, not null, when nothing was found.
        return scanWifiList;
    }
}
