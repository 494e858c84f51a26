/*
 * Static facade the app uses for Bluetooth work. initConnector sets up the shared BluetoothProxy
 * and the single connector instance, and most instance methods then hand their arguments straight
 * to that proxy. They cover classic and BLE connection, pairing, command and file requests, and
 * events pushed to Flutter through an EventChannel sink. initConnector must run first: before it,
 * get() returns null and every forwarding method would hit a null proxy.
 */
package com.ixsalio.ixsalio;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.UiThread;

import app.util.LogFileHelper;
import sdk.bluetooth.proxy.BluetoothProxy;
import app.bluetooth.util.DataPacket;

import io.flutter.plugin.common.EventChannel;

/**
 * In the app, refer to the interface instance
 */
@Keep
public class BluetoothConnector {
    private static final String TAG = "BluetoothConnector";

    /**
     * Set only by initConnector; until then it is null and any forwarding call throws
     * NullPointerException.
     */
    private static BluetoothProxy sProxy = null;

    /**
     * The one connector handed out by get(); a repeat initConnector call keeps this object.
     */
    private static BluetoothConnector sInstance = null;

    /**
     * Private so the only instance is the one initConnector creates.
     */
    private BluetoothConnector() {
    }

    /**
     * Returns null until initConnector has run at least once.
     */
    public static BluetoothConnector get() {
        return sInstance;
    }

    public static void initConnector(Application application) {
        LogFileHelper.debugToFile(TAG, "initConnector version 0");
        BluetoothProxy.init(application);
        sProxy = BluetoothProxy.get();
        // If the first lookup yields null, init runs once more and the proxy is read again; a
        // result that is still null is stored as is.
        if (sProxy == null) {
            BluetoothProxy.init(application);
        }
        sProxy = BluetoothProxy.get();
        // Later initConnector calls still call BluetoothProxy.init and re-read the proxy, but
        // reuse this connector object.
        if (sInstance == null) {
            sInstance = new BluetoothConnector();
        }
    }

    public void setEventSink(final EventChannel.EventSink eventSink) {
        sProxy.setEventSink(eventSink);
    }

    public void clearClientSdkCache() {
        sProxy.clearClientSdkCache();
    }

    public void initConnectBlue(boolean backRun, boolean forceAutoRun) {

    }

    public void initConnectBlue(long sdkAppId, boolean showPrivate) {
    }

    public boolean isBtConnected() {

        return sProxy.isBtConnected();
    }

    public boolean isBleConnected() {

        return sProxy.isBleConnected();
    }

    public boolean isBleConnected(final String mac) {

        return sProxy.isBleConnected(mac);
    }

    public void connectBt(String address, boolean secure) {
        sProxy.connectBt(address, secure);
    }

    public void disBleConnect() {

    }

    public void disBleConnect(@Nullable final String mac) {
        sProxy.disBleConnect(mac);
    }

    public void disConnectBt() {
        sProxy.disConnectBt();
    }

    public void initConnectBlue(final String mac, final String syncId, @Nullable final Boolean connectBt, final long delay, final boolean autoRefresh) {
        sProxy.connectBle(mac, syncId);
    }

    public void connectBle(@NonNull final String mac, final String syncId, final long delay, @NonNull final boolean autoRefresh) {
        sProxy.connectBle(mac, syncId);
    }

    public void connectBle(@NonNull final String mac, final String bluetoothName, @NonNull final boolean beLogin) {

    }

    @UiThread
    public void send2DataEvent(final DataPacket dataPacket, final int eventCode) {
        sProxy.sendDataEvent(dataPacket, eventCode);

    }

    public void send2FlutterEvent(final byte category, final byte command, String json, final int priority, final int subCommand) {
        sProxy.sendFlutterEvent(category, command, json, priority, subCommand);
    }

    public void sendNotification2Flutter(String jsonMsg, final int
            priority, final int subCommand) {
        // Same path as send2FlutterEvent, with the category and command bytes fixed at 0x33 and
        // 0x01, so callers supply only the JSON, priority and sub-command.
        sProxy.sendFlutterEvent((byte) 0x33, (byte) 0x01, jsonMsg, priority, subCommand);
    }


    public boolean pairBT(Context context, String mac) {
        return sProxy.pairBT(mac);
    }

    public void endPairing() {
        sProxy.endPairing();
    }

    public boolean isPairing() {
        return false;
    }

    public void cancelPairing(@Nullable BluetoothDevice device) {

    }

    public void refreshBleStatus() {
        sProxy.refreshBleStatus();
    }

    public void addDataReceiveListener(DataReceiveListener listener) {

    }

    public void removeDataReceiveListener(DataReceiveListener listener) {

    }

    public void resetBonding() {

    }

    /**
     * RestrictTo LIBRARY_GROUP keeps these command calls for code in the same library group; this
     * one carries a JSON string, while the following variants carry raw bytes.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void requestBleCmd(int priority, int category, int command, String jsonString) {
        sProxy.requestBleCmd(priority, category, command, jsonString);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void requestBleCmdBytes(int priority, int category, int command, byte[] bytes) {
        sProxy.requestBleCmdBytes(priority, category, command, bytes);
    }

    /**
     * Same priority, category and command triple as requestBleCmdBytes, but sent through the
     * proxy's response path.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void responseBleCmdBytes(int priority, int category, int command, byte[] bytes) {
        sProxy.responseBleCmdBytes(priority, category, command, bytes);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void requestFileBleCmd(int priority, int category, int command, byte[] bytes) {
        sProxy.requestFileBleCmd(priority, category, command, bytes);
    }

    public void responseCmd(int category, int command, int errorCode, String jsonString, int priority) {

    }

    /**
     * Names the file by path plus an extra string, where requestFileBleCmd passes the content as
     * bytes.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void sendFileCmd(int priority, int category, int command, String path, String extra) {
        sProxy.sendFileCmd(priority, category, command, path, extra);
    }
}
