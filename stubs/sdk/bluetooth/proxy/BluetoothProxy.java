// Stand-in for the watch link's SDK (a device): events for the Dart listener go to its EventSink as the JSON of a
// BleDataBean; packets and commands meant for the watch are kept in order for a run to read, and logged. It keeps
// the link state that the connect, disconnect and pairing calls change, and answers the state calls from it.
package sdk.bluetooth.proxy;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.ixsalio.constants.BleDataBean;
import com.ixsalio.constants.RequestCmd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import app.bluetooth.util.DataPacket;
import io.flutter.plugin.common.EventChannel;

public class BluetoothProxy {
    private static final String TAG = "BluetoothProxy";

    private static volatile BluetoothProxy instance;

    private final Application application;
    private final List<DataPacket> sentPackets = new CopyOnWriteArrayList<>();
    private final List<RequestCmd> sentCommands = new CopyOnWriteArrayList<>();
    private volatile EventChannel.EventSink eventSink;
    private volatile String lastConnectAddress;
    private final List<Sent> sentByteAndFileCommands = new CopyOnWriteArrayList<>();
    private final Set<String> bleConnected = new CopyOnWriteArraySet<>();
    private final Map<String, String> clientCache = Collections.synchronizedMap(new HashMap<>());
    private volatile boolean btConnected;
    private volatile String pairingMac;

    private BluetoothProxy(Application application) {
        this.application = application;
    }

    /** Makes the instance; again only for another application (a new process, or a new test). */
    public static synchronized void init(Application application) {
        if (instance == null || instance.application != application) {
            instance = new BluetoothProxy(application);
        }
    }

    /** The instance made by init; null before it. */
    public static BluetoothProxy get() {
        return instance;
    }

    public void setEventSink(EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
    }

    /** Posts the event to the Dart listener's sink on the main thread; with no sink it is logged and dropped. */
    public void sendFlutterEvent(byte category, byte command, String json, int priority, int subCommand) {
        BleDataBean bean = new BleDataBean();
        bean.setCategory(category);
        bean.setCommand(command);
        bean.setPriority(priority);
        bean.setData(json);
        post(bean, "subCommand " + subCommand);
    }

    private void post(BleDataBean bean, String what) {
        String event = new Gson().toJson(bean);
        new Handler(Looper.getMainLooper()).post(() -> {
            EventChannel.EventSink sink = eventSink;
            if (sink == null) {
                Log.w(TAG, "No event sink, dropped (" + what + "): " + event);
            } else {
                sink.success(event);
            }
        });
    }

    /** A packet meant for the watch: kept (see getSentPackets) and logged. */
    public void sendDataEvent(DataPacket packet, int eventCode) {
        sentPackets.add(packet);
        Log.d(TAG, "sendDataEvent eventCode=" + eventCode + ": " + packet);
    }

    /** A command meant for the watch: kept (see getSentCommands) and logged. */
    public void requestBleCmd(int priority, int category, int command, String jsonString) {
        RequestCmd cmd = new RequestCmd();
        cmd.setPriority(priority);
        cmd.setCategory(category);
        cmd.setCommand(command);
        cmd.setJsonString(jsonString);
        sentCommands.add(cmd);
        Log.d(TAG, "requestBleCmd " + cmd);
    }

    /** The run's part: the commands sent towards the watch, in order (live, read-only, thread-safe). */
    public List<RequestCmd> getSentCommands() {
        return Collections.unmodifiableList(sentCommands);
    }

    /** Connects the watch's classic Bluetooth at this address (recorded and logged). */
    public void connectBt(String address, boolean secure) {
        lastConnectAddress = address;
        btConnected = true;
        Log.d(TAG, "connectBt address=" + address + " secure=" + secure);
    }

    /** The run's part: the last address connectBt was asked for, or null. */
    public String getLastConnectAddress() {
        return lastConnectAddress;
    }

    public void disConnectBt() {
        btConnected = false;
    }

    public boolean isBtConnected() {
        return btConnected;
    }

    /** Connects the watch's BLE link at this address (both connect paths); its sync id goes to the client cache. */
    public void connectBle(String mac, String syncId) {
        bleConnected.add(mac);
        clientCache.put(mac, syncId);
        Log.d(TAG, "connectBle mac=" + mac + " syncId=" + syncId);
    }

    public void disBleConnect(String mac) {
        bleConnected.remove(mac);
    }

    /** True while any watch is connected over BLE. */
    public boolean isBleConnected() {
        return !bleConnected.isEmpty();
    }

    public boolean isBleConnected(String mac) {
        return bleConnected.contains(mac);
    }

    public void clearClientSdkCache() {
        clientCache.clear();
    }

    /** The run's part: the sync id cached for this watch by its BLE connect, or null (none, or cache cleared). */
    public String getCachedSyncId(String mac) {
        return clientCache.get(mac);
    }

    /** Starts pairing a valid address; refused while another pairing runs, until endPairing. */
    public boolean pairBT(String mac) {
        if (pairingMac != null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        pairingMac = mac;
        return true;
    }

    public void endPairing() {
        pairingMac = null;
    }

    /** Reports the link to the Dart listener as connection-state beans: one per connected watch, else one DISCONNECT. */
    public void refreshBleStatus() {
        List<String> macs = new ArrayList<>(bleConnected);
        if (macs.isEmpty()) {
            macs.add(null);
        }
        for (String mac : macs) {
            BleDataBean bean = new BleDataBean();
            bean.setCategory(BleDataBean.BLE_CONNECT_CATEGORY);
            bean.setCommand(BleDataBean.BLE_CONNECT_COMMAND);
            bean.setState(mac == null ? BleDataBean.BLE_STATE_DISCONNECT : BleDataBean.BLE_STATE_CONNECT);
            bean.setMac(mac);
            post(bean, "refreshBleStatus");
        }
    }

    /** A byte or file command meant for the watch, as kept for a run; via names the call. */
    public static final class Sent {
        public final String via;
        public final int priority, category, command;
        public final byte[] bytes;
        public final String path, extra;

        Sent(String via, int priority, int category, int command, byte[] bytes, String path, String extra) {
            this.via = via;
            this.priority = priority;
            this.category = category;
            this.command = command;
            this.bytes = bytes;
            this.path = path;
            this.extra = extra;
            Log.d(TAG, via + " priority=" + priority + " category=" + category + " command=" + command);
        }
    }

    public void requestBleCmdBytes(int priority, int category, int command, byte[] bytes) {
        sentByteAndFileCommands.add(new Sent("requestBleCmdBytes", priority, category, command, bytes, null, null));
    }

    public void responseBleCmdBytes(int priority, int category, int command, byte[] bytes) {
        sentByteAndFileCommands.add(new Sent("responseBleCmdBytes", priority, category, command, bytes, null, null));
    }

    public void requestFileBleCmd(int priority, int category, int command, byte[] bytes) {
        sentByteAndFileCommands.add(new Sent("requestFileBleCmd", priority, category, command, bytes, null, null));
    }

    public void sendFileCmd(int priority, int category, int command, String path, String extra) {
        sentByteAndFileCommands.add(new Sent("sendFileCmd", priority, category, command, null, path, extra));
    }

    /** The run's part: the byte and file commands sent towards the watch, in order (live, read-only, thread-safe). */
    public List<Sent> getSentByteAndFileCommands() {
        return Collections.unmodifiableList(sentByteAndFileCommands);
    }

    /** The run's part: the packets sent towards the watch, in order (live, read-only, thread-safe). */
    public List<DataPacket> getSentPackets() {
        return Collections.unmodifiableList(sentPackets);
    }
}
