package device.battery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ok.connector.ble.SyncDataManager;

import app.util.LogFileHelper;

public class ShareNetworkOpener {

    /**
     * Opens the system's hotspot (tethering) settings as a new task. Some systems have no such
     * screen under this name; then nothing opens and the failure is logged.
     */
    public static void open(Context context) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.TetherSettings"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogFileHelper.logErrorToFile("ShareNetworkOpener", "open: " + e);
        }
    }

    public static void reportBattery(Context context) {
        int status = GoogleServiceChecker.getStatus(context);
        // Status 1 is reported as 3. All other values pass through unchanged.
        if (status == 1) {
            status = 3;
        }
        SyncDataManager.get().requestBleCmd(0, 0x25, 2, String.valueOf(status));
    }
}
