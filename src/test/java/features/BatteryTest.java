/*
 * Posts sticky battery broadcasts and checks the commands reportBattery leaves on the Bluetooth
 * proxy: a full command for charging, then only the payload for an unknown status.
 */
package features;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.ixsalio.constants.RequestCmd;

import device.battery.ShareNetworkOpener;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.bluetooth.proxy.BluetoothProxy;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    @Test
    public void reportBatterySendsTheStatusToTheWatch() {
        Context app = Host.app();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // The intent is reused, so each putExtra replaces the status and each sticky broadcast
        // supersedes the last.
        app.sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ShareNetworkOpener.reportBattery(app);
        // an unknown status (1) goes to the watch as 3
        app.sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
        ShareNetworkOpener.reportBattery(app);

        List<RequestCmd> sent = BluetoothProxy.get().getSentCommands();
        // One command per reportBattery call.
        assertEquals(2, sent.size());
        RequestCmd charging = new RequestCmd();
        charging.setCategory(0x25);
        charging.setCommand(2);
        charging.setJsonString("2");
        // assertEquals defers to RequestCmd's equals, so that method decides which of category,
        // command and JSON must match.
        assertEquals(charging, sent.get(0));
        assertEquals("3", sent.get(1).getJsonString());
    }
}
