// Stand-in for the watch link's SDK (a device): events for the Dart listener go to its EventSink as the JSON of a
// BleDataBean; packets meant for the watch are kept in order for a run to read, and logged.
package sdk.bluetooth.proxy;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.ixsalio.constants.BleDataBean;
import com.ixsalio.constants.RequestCmd;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        String event = new Gson().toJson(bean);
        new Handler(Looper.getMainLooper()).post(() -> {
            EventChannel.EventSink sink = eventSink;
            if (sink == null) {
                Log.w(TAG, "No event sink, dropped (subCommand " + subCommand + "): " + event);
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

    /** Asks the link to connect the watch's classic Bluetooth at this address (recorded and logged). */
    public void connectBt(String address, boolean secure) {
        lastConnectAddress = address;
        Log.d(TAG, "connectBt address=" + address + " secure=" + secure);
    }

    /** The run's part: the last address connectBt was asked for, or null. */
    public String getLastConnectAddress() {
        return lastConnectAddress;
    }

    /** The run's part: the packets sent towards the watch, in order (live, read-only, thread-safe). */
    public List<DataPacket> getSentPackets() {
        return Collections.unmodifiableList(sentPackets);
    }
}
