/*
 * Reports whether the device's Bluetooth adapter is switched on, reaching it through the system
 * BluetoothManager; a null context, a missing Bluetooth service or a missing adapter is logged and
 * yields false instead of throwing.
 */
package app.bluetooth.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import app.util.LogFileHelper;

public class CommonUtils {
	private static final String TAG = "CommonUtils";

	public static boolean isBluetoothOn(Context context) {
		if (null == context) {
			LogFileHelper.debugToFile(TAG, "isBluetoothOn, invalid context");
			return false;
		}

		BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		if (null == btManager || null == btManager.getAdapter()) {
			LogFileHelper.logErrorToFile(TAG, "can not get bluetooth service");
			return false;
		}

		BluetoothAdapter bluetoothAdapter = btManager.getAdapter();
		if (null == bluetoothAdapter) {
			LogFileHelper.logErrorToFile(TAG, "can not get bluetoothAdapter");
			return false;
		}

		return bluetoothAdapter.isEnabled();
	}
}
