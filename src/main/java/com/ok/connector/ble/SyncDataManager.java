/*
 * A facade over the BluetoothConnector singleton, and most methods forward their arguments
 * unchanged to BluetoothConnector.get(). The only logic of its own is defaults and a little local
 * state. A stored pairing MAC and sync ID feed the initConnectBlue overloads that take no address,
 * and they also feed isPairing. A stored MAC is the fallback for disConnect when no address is
 * given. A watch-paired flag is only stored and read. The instance is created lazily with the
 * context from AppNameResolver.
 */
package com.ok.connector.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.UiThread;

import app.bluetooth.util.DataPacket;
import app.util.AppNameResolver;

import com.ixsalio.ixsalio.BluetoothConnector;
import com.ixsalio.ixsalio.DataReceiveListener;

import io.flutter.plugin.common.EventChannel;

@Keep
public class SyncDataManager {

    private static final String TAG = "SyncDataManager";

    // 蓝牙连接延迟时间
    private final long CONNECT_DELAY_MS = 200;

    /**
     * isPairing treats any non-empty value as a pairing in progress. The initConnectBlue overloads
     * without a MAC do nothing unless both this and mParingSyncId are non-empty.
     */
    private String mParingMac = "";
    private String mParingSyncId = "";
    private boolean watchPaired = false;

    private final Context mContext;

    /**
     * Fallback address for disConnect(String) when the caller passes null or an empty string.
     */
    private String mMac = "";
    private String mMacUUID = "";

    private static SyncDataManager sInstance = null;

    private SyncDataManager(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on the first call, with no lock, so the first call should come from a
     * single thread. Later calls return the same object.
     */
    public static SyncDataManager get() {
        if (sInstance == null) {
            sInstance = new SyncDataManager(AppNameResolver.getContext());
        }
        return sInstance;
    }

    public void addDataReceiveListener(DataReceiveListener listener) {
        BluetoothConnector.get().addDataReceiveListener(listener);
    }

    public void cancelPairing(@Nullable BluetoothDevice device) {
        BluetoothConnector.get().cancelPairing(device);
    }

    public void clearClientSdkCache() {
        BluetoothConnector.get().clearClientSdkCache();
    }

    public void connectBle(@NonNull String name, String syncID, long delay, boolean autoRefresh) {
        BluetoothConnector.get().connectBle(name, syncID, delay, autoRefresh);
    }

    /**
     * Uses the default 200 ms as the delay argument.
     */
    public void connectBle(@NonNull String name, String syncID, boolean autoRefresh) {
        connectBle(name, syncID, CONNECT_DELAY_MS, autoRefresh);
    }

    public void connectBt(String sAddress, boolean mConnectBt) {
        BluetoothConnector.get().connectBt(sAddress, mConnectBt);
    }

    public void disConnect() {
        BluetoothConnector.get().disBleConnect();
    }

    public void disConnect(@Nullable String mac) {
        // TextUtils.isEmpty is true for both null and "", so either case uses the stored mMac.
        if (TextUtils.isEmpty(mac)) {
            mac = mMac;
        }
        BluetoothConnector.get().disBleConnect(mac);
    }

    public void disConnectBt() {
        BluetoothConnector.get().disConnectBt();
    }

    public void endPairing() {
        BluetoothConnector.get().endPairing();
    }

    public void initConnectBlue(long delay) {
        if (!TextUtils.isEmpty(mParingMac) && !TextUtils.isEmpty(mParingSyncId)) {
            // connectBt is derived from mParingMac being non-empty, which the guard already
            // requires, so it is always true here. autoRefresh is fixed at true.
            initConnectBlue(mParingMac, mParingSyncId, !TextUtils.isEmpty(mParingMac), delay, true);
        }
    }

    public boolean isBleConnected() {
        return BluetoothConnector.get().isBleConnected();
    }

    public boolean isBleConnected(String sAddress) {
        // A null or empty address falls back to the no-argument check instead of passing the empty
        // value on.
        if (sAddress == null || sAddress.isEmpty()) {
            return BluetoothConnector.get().isBleConnected();
        }
        return BluetoothConnector.get().isBleConnected(sAddress);
    }

    public boolean isBtConnected() {
        return BluetoothConnector.get().isBtConnected();
    }

    public boolean isPairing() {
        // 不为空即为有value，即在配对中
        return !TextUtils.isEmpty(mParingMac);
    }

    public boolean isWatchPaired() {
        return watchPaired;
    }

    public boolean pairBT(Context context, String sAddress) {
        return BluetoothConnector.get().pairBT(context, sAddress);
    }

    public void initConnectBlue(boolean connectBt, boolean autoRefresh) {
        if (!TextUtils.isEmpty(mParingMac) && !TextUtils.isEmpty(mParingSyncId)) {
            // Unlike the delay overload, this one lets the caller choose connectBt and autoRefresh
            // and uses the 200 ms default delay.
            initConnectBlue(mParingMac, mParingSyncId, connectBt, CONNECT_DELAY_MS, autoRefresh);
        }
    }

    public void initConnectBlue(String mac, String syncID, boolean autoRefresh) {
        // Boolean.FALSE asks the connector not to connect classic Bluetooth.
        initConnectBlue(mac, syncID, Boolean.FALSE, CONNECT_DELAY_MS, autoRefresh);
    }

    public void initConnectBlue(String mac, String syncID, @Nullable Boolean connectBt, boolean autoRefresh) {
        // A null connectBt is passed through as null, not turned into false.
        initConnectBlue(mac, syncID, connectBt, CONNECT_DELAY_MS, autoRefresh);
    }

    public void initConnectBlue(String mac, String syncID, @Nullable Boolean connectBt, long delay, boolean autoRefresh) {
        // Every initConnectBlue overload ends here.
        BluetoothConnector.get().initConnectBlue(mac, syncID, connectBt, delay, autoRefresh);
    }

    public void refreshBleStatus() {
        BluetoothConnector.get().refreshBleStatus();
    }

    public void removeDataReceiveListener(DataReceiveListener dataReceiveListener) {
        BluetoothConnector.get().removeDataReceiveListener(dataReceiveListener);
    }

    /**
     * LIBRARY_GROUP makes lint flag callers outside this library group. The same applies to the
     * other restricted request, response and file methods.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void requestBleCmd(int priority, int category, int command, String data) {
        BluetoothConnector.get().requestBleCmd(priority, category, command, data);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void requestBleCmdBytes(int priority, int category, int command, byte[] bytes) {
        BluetoothConnector.get().requestBleCmdBytes(priority, category, command, bytes);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void requestFileBleCmd(int priority, int category, int command, byte[] bytes) {
        BluetoothConnector.get().requestFileBleCmd(priority, category, command, bytes);
    }

    public void resetBonding() {
        BluetoothConnector.get().resetBonding();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void responseBleCmdBytes(int priority, int category, int command, byte[] bytes) {
        BluetoothConnector.get().responseBleCmdBytes(priority, category, command, bytes);
    }

    public void responseCmd(int reqID, int errNo, int result, String data, int ret) {
        BluetoothConnector.get().responseCmd(reqID, errNo, result, data, ret);
    }

    /**
     * Callers must be on the main thread; TimeManager reaches this from its broadcast receiver.
     */
    @UiThread
    public void send2DataEvent(DataPacket dataPacket, int eventCode) {
        BluetoothConnector.get().send2DataEvent(dataPacket, eventCode);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void sendFileCmd(int priority, int category, int command, String path, String extra) {
        BluetoothConnector.get().sendFileCmd(priority, category, command, path, extra);
    }

    public void setEventSink(EventChannel.EventSink eventSink) {
        BluetoothConnector.get().setEventSink(eventSink);
    }

    public void setWatchPaired(boolean paired) {
        // Only stored here and read back by isWatchPaired.
        watchPaired = paired;
    }
}
