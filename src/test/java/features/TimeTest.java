/*
 * Checks how the running launcher reacts to system time broadcasts. A clock change and a zone
 * change must each send the watch the same time-sync packet. The minute tick sends no packet and
 * is forwarded to Dart as a single call on the WEAR channel instead.
 */
package features;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.bluetooth.util.DataPacket;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdk.bluetooth.proxy.BluetoothProxy;

/** Clock and zone changes sync the watch's time; the minute tick is reported to Dart. */
@RunWith(RobolectricTestRunner.class)
public class TimeTest {
    @Test
    public void clockAndZoneChangesSyncTheWatchAndTheTickReachesDart() {
        DartExecutor dart = Host.dart(Host.startMain());
        List<DataPacket> sent = BluetoothProxy.get().getSentPackets();
        // Counting from here skips packets that starting the launcher already sent.
        int before = sent.size();
        Host.app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        Host.app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        Host.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Runs the queued broadcast receivers before anything is inspected.
        Host.idle();

        List<String> got = new ArrayList<>();
        for (DataPacket p : sent.subList(before, sent.size())) {
            got.add(p.header.category + "," + p.header.command + " " + new String(p.header.payload));
        }
        // Category 49, command 17, with the sysUpFlag payload; two copies are expected, one for
        // the clock change and one for the zone change, and none for the tick.
        String sync = "49,17 {\"sysUpFlag\":\"1\"}";
        assertEquals(Arrays.asList(sync, sync), got);
        List<String> calls = new ArrayList<>();
        for (MethodCall call : dart.callsFromNative(Host.WEAR)) {
            calls.add(call.method);
        }
        // Only the tick is forwarded to Dart, as the single method WEAR/time/onTimeChanged.
        assertEquals(Collections.singletonList(Host.WEAR + "/time/onTimeChanged"), calls);
    }
}
