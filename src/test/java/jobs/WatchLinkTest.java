package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;

import app.util.LogFileHelper;
import com.ixsalio.ixsalio.BluetoothConnector;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdk.bluetooth.proxy.BluetoothProxy;

/** Job 10: the watch link, from the Dart side on data_conn_method and data_conn_event. */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {
    private static final String M = "data_conn_method";
    private final DartExecutor dart = Host.dart(Host.startMain());

    private Object answer(String method, Object args) {
        return Host.answer(dart, M, method, args);
    }

    @Test
    public void linkCallsAnswerAndEventsReachTheListener() throws Exception {
        Map<String, Object> link = Map.of("mac", "AA:BB:CC:DD:EE:01", "syncId", "s1", "isPairing", true,
                "needAuth", false, "isSecure", true, "paired", true);
        for (String m : new String[]{"pairOrConnect", "bleConnect", "btConnect", "bleDisConnect", "btDisConnect",
                "clearClientSdkCache", "refreshBleStatus", "endPairing", "setWatchPaired"}) {
            assertEquals(m, true, answer(m, link));
        }
        assertEquals("AA:BB:CC:DD:EE:01", BluetoothProxy.get().getLastConnectAddress());
        assertEquals(false, answer("isBleConnected", link));
        assertEquals(false, answer("isBtConnected", link));
        assertEquals(0, answer("pairBT", link));

        List<Object> events = dart.listen("data_conn_event", null);
        BluetoothConnector.get().send2FlutterEvent((byte) 0x33, (byte) 1, "{\"n\":1}", 1, 2);
        Host.await(() -> events.size() == 1);
        JSONObject event = new JSONObject((String) events.get(0));
        assertEquals(0x33, event.getInt("category"));
        assertEquals(1, event.getInt("command"));
        assertEquals("{\"n\":1}", event.getString("data"));
        dart.cancel("data_conn_event", null);
        BluetoothConnector.get().send2FlutterEvent((byte) 0x33, (byte) 1, "{}", 1, 2);
        Host.idle();
        assertEquals(1, events.size());
    }

    @Test
    public void bleCommandsAnswerWhatTheFactoryReturns() {
        Map<String, Object> cmd = new HashMap<>(Map.of("priority", 1, "category", 0x25, "command", 2,
                "jsonString", "{}", "bytes", new byte[]{1}, "path", "/f.bin", "extra", "x"));
        assertEquals("not connected", false, answer("requestBleCmd", cmd));
        assertEquals("not connected", false, answer("requestBleCmdBytes", cmd));
        assertEquals(true, answer("requestFileBleCmd", cmd));
        assertEquals(true, answer("sendFileCmd", cmd));
        assertEquals(true, answer("responseBleCmdBytes", cmd));

        cmd.put("priority", "high");
        DartExecutor.Reply reply = Host.call(dart, M, "requestBleCmd", cmd);
        assertEquals("IOException encountered", reply.errorCode);
        assertEquals("requestBleCmd", reply.errorMessage);
    }

    @Test
    public void pairBtNativeAnswersByBondStateAndLogsBondChanges() throws Exception {
        BluetoothAdapter adapter = Host.app().getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice bonded = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter.getRemoteDevice("AA:BB:CC:DD:EE:03")).setBondState(BluetoothDevice.BOND_BONDING);
        shadowOf(adapter.getRemoteDevice("AA:BB:CC:DD:EE:04")).setCreatedBond(true);
        assertEquals(0, answer("pairBTNative", Map.of("mac", "not-a-mac")));
        assertEquals(0, answer("pairBTNative", Map.of("mac", "")));
        assertEquals(2, answer("pairBTNative", Map.of("mac", "aa:bb:cc:dd:ee:02")));
        assertEquals(1, answer("pairBTNative", Map.of("mac", "AA:BB:CC:DD:EE:03")));
        assertEquals(1, answer("pairBTNative", Map.of("mac", "AA:BB:CC:DD:EE:04")));
        assertEquals("createBond refused", 0, answer("pairBTNative", Map.of("mac", "AA:BB:CC:DD:EE:05")));

        Host.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bonded));
        Host.idle();
        LogFileHelper.logExecutor.submit(() -> { }).get();
        File log = new File(Host.app().getFilesDir(), "log/WearHelperLog_" + LogFileHelper.getCurrentDay() + ".txt");
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text, text.contains("address=AA:BB:CC:DD:EE:02") && text.contains("Device is bonded"));
    }
}
