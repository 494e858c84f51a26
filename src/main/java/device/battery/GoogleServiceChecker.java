package device.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.blankj.utilcode.util.NetworkUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import app.util.LogFileHelper;

public class GoogleServiceChecker {

    private static final String TAG = "GoogleServiceChecker";
    // Google's connectivity check answers 204 with an empty body. The address is a setting, so
    // that a run can point it at a local server.
    private static final String CHECK_URL_PROPERTY = "google.check.url";
    private static final String DEFAULT_CHECK_URL = "https://www.google.com/generate_204";
    private static final int TIMEOUT_MS = 3000;

    /**
     * The battery status (BatteryManager.BATTERY_STATUS_*) from the sticky battery broadcast;
     * -1 when there is none.
     */
    public static int getStatus(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent battery = context.registerReceiver(null, filter);
        if (battery == null) {
            return -1;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    }

    /**
     * 1 when the active network is connected, else 0. utilcodex asks the application's
     * ConnectivityManager, so the context is not read.
     */
    public static int getNetworkState(Context context) {
        return NetworkUtils.isConnected() ? 1 : 0;
    }

    /**
     * Blocks for up to the two time-outs, so it must not run on the main thread. Only a 204
     * answer counts: a captive portal answers 200 or a redirect.
     */
    public static boolean isGoogleReachable() {
        String address = System.getProperty(CHECK_URL_PROPERTY, DEFAULT_CHECK_URL);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(false);
            return connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT;
        } catch (Exception e) {
            LogFileHelper.logErrorToFile(TAG, "isGoogleReachable: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
