/*
 * Drives the watch link from the Dart side, the way the app uses it, through methods on
 * data_conn_method and events on data_conn_event. Each test starts its own launcher and reads what
 * reached the watch from the BluetoothProxy records. The tests cover commands that only go out
 * while connected, link, pairing and cache calls together with the events they raise, file and
 * response commands, and native bonding with its log entry.
 */
package features;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;

import app.util.LogFileHelper;
import com.ixsalio.constants.RequestCmd;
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

/** The watch link, from the Dart side on data_conn_method and data_conn_event. */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {
    private static final String M = "data_conn_method";
    private static final String MAC = "F0:08:D1:C4:55:E2";
    /**
     * JUnit builds a new instance for each test, so each test gets a freshly started launcher.
     */
    private final DartExecutor dart = Host.dart(Host.startMain());

    /**
     * Calls a data_conn_method method and returns its answer.
     */
    private Object answer(String method, Object args) {
        return Host.answer(dart, M, method, args);
    }

    @Test
    public void bleConnectLetsCommandsReachTheWatchUntilDisconnected() {
        Map<String, Object> link = Map.of("mac", MAC, "syncId", "beta-7", "needAuth", false);
        Map<String, Object> cmd = Map.of("priority", 2, "category", 0x41, "command", 7,
                "jsonString", "{\"alarm\":\"06:45\"}", "bytes", new byte[]{5});
        List<RequestCmd> sent = BluetoothProxy.get().getSentCommands();
        // The command calls below must pass only while this connection lasts.
        assertEquals(true, answer("bleConnect", link));
        assertEquals(true, answer("isBleConnected", link));
        assertEquals(true, answer("requestBleCmd", cmd));
        assertEquals(1, sent.size());
        RequestCmd first = sent.get(0);
        // The RequestCmd keeps priority, category, command and JSON exactly as the map gave them.
        assertEquals(List.of(2, 0x41, 7, "{\"alarm\":\"06:45\"}"),
                List.of(first.getPriority(), first.getCategory(), first.getCommand(), first.getJsonString()));
        assertEquals(true, answer("requestBleCmdBytes", cmd));
        // Byte, file and response commands share one record list, and via names the method that
        // sent each one.
        BluetoothProxy.Sent bytes = BluetoothProxy.get().getSentByteAndFileCommands().get(0);
        assertEquals(List.of("requestBleCmdBytes", 2, 0x41, 7), List.of(bytes.via, bytes.priority, bytes.category, bytes.command));
        assertArrayEquals(new byte[]{5}, bytes.bytes);

        assertEquals(true, answer("bleDisConnect", link));
        assertEquals(false, answer("isBleConnected", link));
        assertEquals(false, answer("requestBleCmd", cmd));
        assertEquals(false, answer("requestBleCmdBytes", cmd));
        // After the disconnect both command calls answer false and nothing new is recorded; each
        // list still holds only its one earlier entry.
        assertEquals(1, sent.size());
        assertEquals(1, BluetoothProxy.get().getSentByteAndFileCommands().size());
    }

    @Test
    public void linkCallsChangeTheLinkStateAndEventsReachTheListener() throws Exception {
        Map<String, Object> link = Map.of("mac", MAC, "syncId", "s1", "isPairing", true,
                "needAuth", false, "isSecure", true, "paired", true);
        // Events that arrive on data_conn_event are collected into this list.
        List<Object> events = dart.listen("data_conn_event", null);
        assertEquals(true, answer("pairOrConnect", link));
        // With no mac in the arguments the call asks about any link, so the pairOrConnect above
        // already makes it true.
        assertEquals("no mac asks about any link", true, answer("isBleConnected", Map.of()));
        // pairOrConnect stores the sync ID for the mac, and clearClientSdkCache removes it again.
        assertEquals("s1", BluetoothProxy.get().getCachedSyncId(MAC));
        assertEquals(true, answer("clearClientSdkCache", null));
        assertNull(BluetoothProxy.get().getCachedSyncId(MAC));
        assertEquals(true, answer("refreshBleStatus", null));
        assertEquals(true, answer("bleDisConnect", link));
        assertEquals(true, answer("refreshBleStatus", null));
        // Events arrive asynchronously; both refreshes must each have raised one, first while
        // connected and then after the disconnect.
        Host.await(() -> events.size() == 2);
        JSONObject up = new JSONObject((String) events.get(0));
        JSONObject down = new JSONObject((String) events.get(1));
        // A link-state event carries category -1, command -1, the state and the mac; connected is
        // state 2 here and disconnected is state 0.
        assertEquals(List.of(-1, -1, 2, MAC), List.of(up.getInt("category"), up.getInt("command"), up.getInt("state"), up.getString("mac")));
        assertEquals(0, down.getInt("state"));

        assertEquals(true, answer("btConnect", link));
        assertEquals(true, answer("isBtConnected", link));
        assertEquals(true, answer("btDisConnect", link));
        assertEquals(false, answer("isBtConnected", link));
        // pairBT answers 1 when a pairing starts and 0 while one is still running; endPairing lets
        // a new one start.
        assertEquals(1, answer("pairBT", link));
        assertEquals("pairing still runs", 0, answer("pairBT", link));
        assertEquals(true, answer("endPairing", link));
        assertEquals(1, answer("pairBT", link));
        assertEquals(true, answer("setWatchPaired", link));

        // Events raised natively reach the listener with their category, command and JSON data.
        BluetoothConnector.get().send2FlutterEvent((byte) 0x33, (byte) 1, "{\"n\":1}", 1, 2);
        Host.await(() -> events.size() == 3);
        JSONObject event = new JSONObject((String) events.get(2));
        assertEquals(0x33, event.getInt("category"));
        assertEquals(1, event.getInt("command"));
        assertEquals("{\"n\":1}", event.getString("data"));
        dart.cancel("data_conn_event", null);
        // Once the stream is cancelled, no further events reach the list, so the count stays 3.
        BluetoothConnector.get().send2FlutterEvent((byte) 0x33, (byte) 1, "{}", 1, 2);
        Host.idle();
        assertEquals(3, events.size());
    }

    @Test
    public void fileAndResponseCommandsAnswerTrueButResponsesNeedTheLink() {
        // A mutable map, because the priority is replaced further down.
        Map<String, Object> cmd = new HashMap<>(Map.of("priority", 1, "category", 0x25, "command", 2,
                "jsonString", "{}", "bytes", new byte[]{1}, "path", "/f.bin", "extra", "x", "mac", MAC, "needAuth", false));
        List<BluetoothProxy.Sent> sent = BluetoothProxy.get().getSentByteAndFileCommands();
        assertEquals(true, answer("requestFileBleCmd", cmd));
        assertEquals(true, answer("sendFileCmd", cmd));
        assertEquals(true, answer("responseBleCmdBytes", cmd));
        // All three calls answer true, but without a link the response is not recorded, so only
        // two entries exist.
        assertEquals("a response needs the link", 2, sent.size());
        assertEquals(List.of("requestFileBleCmd", 1, 0x25, 2), List.of(sent.get(0).via, sent.get(0).priority, sent.get(0).category, sent.get(0).command));
        assertEquals(List.of("sendFileCmd", 1, 0x25, 2, "/f.bin", "x"), List.of(sent.get(1).via, sent.get(1).priority,
                sent.get(1).category, sent.get(1).command, sent.get(1).path, sent.get(1).extra));
        // The same map serves as the link, since it holds mac and needAuth.
        assertEquals(true, answer("bleConnect", cmd));
        assertEquals(true, answer("responseBleCmdBytes", cmd));
        assertEquals("responseBleCmdBytes", sent.get(2).via);

        // A text priority makes requestBleCmd fail; the error reply carries the code IOException
        // encountered and the method name as its message.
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
        // A malformed or empty address gives 0.
        assertEquals(0, answer("pairBTNative", Map.of("mac", "not-a-mac")));
        assertEquals(0, answer("pairBTNative", Map.of("mac", "")));
        // An already bonded device gives 2, even when its address is given in lower case.
        assertEquals(2, answer("pairBTNative", Map.of("mac", "aa:bb:cc:dd:ee:02")));
        // A bonding device, or one whose createBond succeeds, gives 1; a device that refuses the
        // bond gives 0.
        assertEquals(1, answer("pairBTNative", Map.of("mac", "AA:BB:CC:DD:EE:03")));
        assertEquals(1, answer("pairBTNative", Map.of("mac", "AA:BB:CC:DD:EE:04")));
        assertEquals("createBond refused", 0, answer("pairBTNative", Map.of("mac", "AA:BB:CC:DD:EE:05")));

        Host.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bonded));
        Host.idle();
        // Waits on an empty task on the log executor, expecting the log writes queued before it to
        // be done by the time it runs.
        LogFileHelper.logExecutor.submit(() -> { }).get();
        // The log is a daily file under files/log, named with the current day.
        File log = new File(Host.app().getFilesDir(), "log/WearHelperLog_" + LogFileHelper.getCurrentDay() + ".txt");
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text, text.contains("address=AA:BB:CC:DD:EE:02") && text.contains("Device is bonded"));
    }
}
