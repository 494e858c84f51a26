package device.battery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.ixsalio.constants.RequestCmd;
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
        // An unknown status is reported as discharging. All other values pass through unchanged.
        if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
            status = BatteryManager.BATTERY_STATUS_DISCHARGING;
        }
        SyncDataManager.get().requestBleCmd(RequestCmd.CMD_REQUEST_PRIORITY_NORMAL, 0x25, 2, String.valueOf(status));
    }
}
