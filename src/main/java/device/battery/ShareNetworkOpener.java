package device.battery;

import android.content.Context;

import com.ok.connector.ble.SyncDataManager;

public class ShareNetworkOpener {


    public static void reportBattery(Context mContext) {
        int status = GoogleServiceChecker.getStatus(mContext);
        // Status 1 is reported as 3. All other values pass through unchanged.
        if (status == 1) {
            status = 3;
        }
        SyncDataManager.get().requestBleCmd(0, 0x25, 2, String.valueOf(status));
    }
}
