/*
 * Serves every call on the plugin's method channel. onMethodCall dispatches on the method name to
 * the Bluetooth connection and command helpers in SyncDataManager and BleCommandFactory, to device
 * and settings helpers, or to this class's own pairing code, then replies through the Flutter
 * Result. Constructing the handler registers a receiver for bond-state broadcasts, and that
 * receiver only logs the transitions. Most branches check the stored application context first and
 * reply false or an empty string when it is missing. Branches that need a screen use the activity
 * the plugin sets later through setActivity. Network checks run on the network executor and post
 * their replies back to the main thread.
 */
package app.connector.flutter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import com.ixsalio.constants.BleDataBean;
import com.ok.connector.ble.SyncDataManager;
import com.ok.wifi.WifiScanResult;

import app.util.AppExecutors;
import app.util.AppNameResolver;
import app.util.LogFileHelper;
import app.music.MusicController;
import ble.request.BleCommandFactory;
import device.battery.GoogleServiceChecker;
import device.battery.ShareNetworkOpener;
import app.bluetooth.util.CommonUtils;
import wifi.scan.WifiScanner;
import com.google.gson.Gson;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public class MethodCallHandlerImpl implements MethodChannel.MethodCallHandler {
    /**
     * Shared Gson instance that turns the Wi-Fi scan list and the test bean into JSON strings for
     * replies.
     */
    public final Gson jsonConverter = new Gson();
    public final Context context;
    /**
     * Stays null until the plugin calls setActivity after an activity attaches. The openBluetooth
     * and gotoGpsSwitch branches check it before use.
     */
    public FlutterActivity activity;


    public MethodCallHandlerImpl(Context context) {
        this.context = context;
        // Each handler registers its own bondStateReceiver instance at construction, so every
        // handler the plugin creates adds one more registration.
        this.registerBondReceiver(this.context);
    }

    /**
     * Runs on the network executor, scheduled by the isNetWorkAvailable branch. A getNetworkState
     * result of 1 counts as available and any other value as unavailable. The reply is posted to
     * the main thread.
     */
    private void checkNetworkAvailable(MethodChannel.Result result) {
        boolean available = GoogleServiceChecker.getNetworkState(context) == 1;
        AppExecutors.getInstance().getMainThread().execute(()-> result.success(available));
    }

    /**
     * Builds a BleDataBean filled with fixed sample values, serialises it with Gson and replies
     * with the JSON on the main thread. This serves the testGetBytes method.
     */
    private void replyTestBytes(MethodChannel.Result result) {
        final BleDataBean bleBean = new BleDataBean();
        bleBean.setCategory(BleDataBean.BLE_CONNECT_CATEGORY);
        bleBean.setCommand(BleDataBean.BLE_CONNECT_COMMAND);
        bleBean.setChannel(3);
        bleBean.setBytes(new byte[]{1, 2, 3, 4, 5, 9, 9, 9, 0xF, 0x10});
        bleBean.setBluetoothName("dddddd");
        bleBean.setState(BleDataBean.BLE_STATE_DISCONNECT);
        bleBean.setMac("dadadda");
        bleBean.setErrcode(3);
        final String json = jsonConverter.toJson(bleBean);
        AppExecutors.getInstance().getMainThread().execute(() -> result.success(json));
    }

    /**
     * Resolves a MAC string to a BluetoothDevice. It returns null when the Bluetooth service or
     * adapter is missing, when the address is null or empty, or when the address fails the
     * adapter's format check. The do/while(false) lets each failed check break out to the single
     * return.
     */
    public final BluetoothDevice getBluetoothDevice(Context context, String btAddress) {
        BluetoothDevice btDevice = null;
        do {
            BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (null == btManager || null == btManager.getAdapter()) {
                LogFileHelper.logErrorToFile(TAG, "System bluetooth encountered an error!");
                break;
            }

            if (TextUtils.isEmpty(btAddress)) {
                LogFileHelper.logErrorToFile(TAG, "address is null");
                break;
            }

            // Uppercasing first lets lowercase input such as "aa:bb:cc:dd:ee:ff" pass
            // checkBluetoothAddress, which accepts only uppercase hex digits.
            String upperCaseAddress = btAddress.toUpperCase();
            boolean isValidAddress = BluetoothAdapter.checkBluetoothAddress(upperCaseAddress);
            if (false == isValidAddress) {
                LogFileHelper.logErrorToFile(TAG, "Bluetooth address is invalid! upperCaseAddress = " + upperCaseAddress);
                break;
            }

            BluetoothAdapter btAdapter = btManager.getAdapter();
            // getRemoteDevice returns a device object for any valid address. It does not confirm
            // that the device is nearby or has ever been seen.
            btDevice = btAdapter.getRemoteDevice(upperCaseAddress);
        } while (false);

        return btDevice;
    }

    private static final String TAG = "MethodCallHandlerImpl";
    /**
     * Registered in registerBondReceiver. It reacts only to ACTION_BOND_STATE_CHANGED and only
     * logs the device's current bond state. It changes no state and sends nothing to Dart.
     */
    public final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                LogFileHelper.debugToFile(TAG, "action is null");
                return;
            }

            LogFileHelper.debugToFile(TAG, "onReceive, action: " + action);
            if (!action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                return;
            }

            // EXTRA_DEVICE holds the device whose bond state changed. If the extra is missing,
            // handling stops here.
            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (null == btDevice) {
                LogFileHelper.debugToFile(TAG, "bond state changed, but BluetoothDevice is null");
                return;
            }

            String address = btDevice.getAddress();
            if (null == address) {
                // A null address is swapped for an empty string, so the log lines below print
                // nothing instead of "null".
                address = "";
            }

            // The state is read from the device itself, not from the intent's bond-state extra.
            // The switch only chooses which message to log.
            int currentBondState = btDevice.getBondState();
            LogFileHelper.debugToFile(TAG, "address=" + address + "name=" + btDevice.getName() + "bondState="+currentBondState);
            switch (currentBondState) {
                case BluetoothDevice.BOND_NONE: {
                    LogFileHelper.debugToFile(TAG, "Device is bond none");
                    break;
                }
                case BluetoothDevice.BOND_BONDING: {
                    LogFileHelper.debugToFile(TAG, "Device(" + address + ") is bonding...");
                    break;
                }
                case BluetoothDevice.BOND_BONDED: {
                    LogFileHelper.debugToFile(TAG, "Device is bonded");
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Registers bondStateReceiver on the given context with a filter for bond-state changes. A
     * null context is logged and nothing is registered.
     */
    public final void registerBondReceiver(Context context) {
        do {
            if (null == context) {
                LogFileHelper.logErrorToFile(TAG, "init, context is null");
                break;
            }
            context.registerReceiver(bondStateReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        } while (false);
    }

    /**
     * Called by the plugin on every activity attach and reattach, replacing any earlier activity.
     */
    public void setActivity(FlutterActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts a native bond for the MAC and returns a status code. It returns 0 when the device
     * cannot be resolved or createBond fails, 2 when the device is already bonded, and 1 when
     * bonding is already in progress or has just been started. For example, a valid unbonded
     * address whose createBond returns true keeps the initial value of 1. The pairBTNative branch
     * replies with this code.
     */
    public final int startPairing(String mac) {
        int retval = 1;
        LogFileHelper.debugToFile(TAG, "startPairingBT function begin");
        BluetoothDevice btDevice = getBluetoothDevice(this.context, mac);
        do {
            if (null == btDevice) {
                retval = 0;
                LogFileHelper.logErrorToFile(TAG, "can not get btdevice by mac " +  mac);
                break;
            }

            // The bonded state is checked before the bonding state, so an existing bond returns 2
            // without calling createBond again.
            if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                retval = 2;
                LogFileHelper.debugToFile(TAG, "already paired for mac " +  mac);
                break;
            }

            if (btDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                retval = 1;
                LogFileHelper.debugToFile(TAG, "already in pairing for mac " +  mac);
                break;
            }

            // createBond only starts the process. The outcome arrives later as a bond-state
            // broadcast, which bondStateReceiver logs.
            if (!btDevice.createBond()) {
                retval = 0;
                LogFileHelper.logErrorToFile(TAG, "create pair failed for mac " +  mac);
                break;
            }

            LogFileHelper.debugToFile(TAG, "begin pairing for mac " +  mac);
        } while (false);

        return retval;
    }

    /**
     * Dispatches on call.method. Each branch replies on its own, either directly or from an
     * executor, and unknown names get notImplemented. Any exception thrown on this thread while
     * dispatching is caught and reported to Dart as an error, with code "IOException encountered"
     * and the method name as the message, and then logged.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        // Boxed constants shared by the branches that reply with a plain true or false.
        final Boolean trueReturn = Boolean.TRUE;
        final Boolean falseReturn = Boolean.FALSE;

        try {
            switch (call.method) {
                case "getPlatformVersion":
                    result.success("Android " + Build.VERSION.RELEASE);
                    break;
                // In the connection branches below, the context check only gates the reply. A true
                // reply confirms that the request was handed to SyncDataManager, not that a
                // connection or disconnection succeeded.
                case "pairOrConnect": {
                    if (this.context != null) {
                        final String mac = call.argument("mac");
                        final String syncId = call.argument("syncId");
                        final Boolean isPairing = call.argument("isPairing");
                        final Boolean needAuth = call.argument("needAuth");
                        // Arguments are passed on as read, and a missing key arrives as null,
                        // including the Boolean flags.
                        SyncDataManager.get().initConnectBlue(mac, syncId, isPairing, needAuth);
                        result.success(trueReturn);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                }
                case "bleConnect": {
                    if (this.context != null) {
                        final String mac = call.argument("mac");
                        final String syncId = call.argument("syncId");
                        final Boolean needAuth = call.argument("needAuth");
                        SyncDataManager.get().connectBle(mac, syncId, needAuth);
                        result.success(trueReturn);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                }
                case "btConnect": {
                    if (this.context != null) {
                        final String mac = call.argument("mac");
                        final Boolean isSecure = call.argument("isSecure");
                        SyncDataManager.get().connectBt(mac, isSecure);
                        result.success(trueReturn);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                }
                case "bleDisConnect": {
                    if (this.context != null) {
                        // BLE disconnect is keyed by MAC, while btDisConnect below takes no
                        // argument.
                        final String mac = call.argument("mac");
                        SyncDataManager.get().disConnect(mac);
                        result.success(trueReturn);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                }
                case "btDisConnect":
                    if (this.context != null) {
                        SyncDataManager.get().disConnectBt();
                        result.success(trueReturn);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                case "clearClientSdkCache":
                    if (this.context != null) {
                        SyncDataManager.get().clearClientSdkCache();
                        result.success(trueReturn);
                    } else {
                        result.success(falseReturn);
                    }

                    break;
                // The reply is the factory's boolean; without a context it is false.
                case "requestBleCmd":
                    if (this.context != null) {
                        // Flutter's standard codec delivers a Dart int as Integer when it fits in
                        // 32 bits and as Long otherwise. A Long here makes the assignment throw
                        // ClassCastException, which the catch below turns into an error reply.
                        final Integer priority = call.argument("priority");
                        final Integer category = call.argument("category");
                        final Integer command = call.argument("command");
                        final String jsonString = call.argument("jsonString");
                        boolean data = BleCommandFactory.sendCmdIfConnected(priority, category, command, jsonString);
                        result.success(data);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                case "requestFileBleCmd":
                    if (this.context != null) {
                        final Integer priority = call.argument("priority");
                        final Integer category = call.argument("category");
                        final Integer command = call.argument("command");
                        // A Dart Uint8List argument arrives here as byte[] through the standard
                        // codec.
                        final byte[] bytes = call.argument("bytes");
                        boolean data = BleCommandFactory.sendFileBleCmd(priority, category, command, bytes);
                        result.success(data);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                case "sendFileCmd":
                    if (this.context != null) {
                        final Integer priority = call.argument("priority");
                        final Integer category = call.argument("category");
                        final Integer command = call.argument("command");
                        final String filePath = call.argument("path");
                        final String extra = call.argument("extra");
                        // Whatever sendFileCmd returns is passed straight through as the reply.
                        result.success(BleCommandFactory.sendFileCmd(priority, category, command, filePath, extra));
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                case "requestBleCmdBytes":
                    if (this.context != null) {
                        final Integer priority = call.argument("priority");
                        final Integer category = call.argument("category");
                        final Integer command = call.argument("command");
                        final byte[] bytes = call.argument("bytes");
                        boolean data = BleCommandFactory.sendCmdBytesIfConnected(priority, category, command, bytes);
                        result.success(data);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                // Takes the same arguments as requestBleCmdBytes but is routed to
                // responseCmdBytesIfConnected, and replies with that call's boolean.
                case "responseBleCmdBytes": {
                    if (this.context != null) {
                        final Integer priority = call.argument("priority");
                        final Integer category = call.argument("category");
                        final Integer command = call.argument("command");
                        final byte[] bytes = call.argument("bytes");
                        boolean data = BleCommandFactory.responseCmdBytesIfConnected(priority, category, command, bytes);
                        result.success(data);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                }
                case "getPkgName":
                    if (this.context != null) {
                        result.success(this.context.getPackageName());
                    } else {
                        result.success("");
                    }
                    break;
                case "getWifiList":
                    if (this.context != null) {
                        // The scan list is serialised to a JSON array string with Gson. Without a
                        // context the reply is an empty string, not "[]".
                        List<WifiScanResult> list = WifiScanner.scanWifi(this.context);
                        String value = jsonConverter.toJson(list);
                        result.success(value);
                    } else {
                        result.success("");
                    }
                    break;
                // The BLE check is per MAC, whereas isBtConnected below takes no address.
                case "isBleConnected":
                    if (this.context != null) {
                        final String mac = call.argument("mac");
                        boolean connected = SyncDataManager.get().isBleConnected(mac);
                        result.success(connected);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                case "isBtConnected":
                    if (this.context != null) {
                        boolean connected = SyncDataManager.get().isBtConnected();
                        result.success(connected);
                    } else {
                        result.success("");
                    }
                    break;
                case "refreshBleStatus":
                    if (this.context != null) {
                        SyncDataManager.get().refreshBleStatus();
                        result.success(trueReturn);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                case "canWriteSettingsSystem":
                    if (this.context != null) {
                        // Settings.System.canWrite reports whether this app currently holds the
                        // write-settings grant.
                        result.success(Settings.System.canWrite(this.context));
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                // When there is no context, this branch replies true, so Dart treats GPS as
                // enabled when it cannot be checked.
                case "checkGPSSwitch":
                    if (this.context != null) {
                        result.success(AppNameResolver.isGpsEnabled(this.context));
                    } else {
                        result.success(trueReturn);
                    }
                    break;
                case "gotoGpsSwitch":
                    if (this.activity != null) {
                        AppNameResolver.openGpsSettings(this.activity);
                    }
                    // Replies true whether or not an activity was available to open the settings
                    // from.
                    result.success(trueReturn);
                    break;
                case "toMangerWriteSettings":
                    if (this.context != null) {
                        boolean isSucceed = AppNameResolver.toManageWriteSettings(this.context);
                        result.success(isSucceed);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                case "endPairing": {

                    if (this.context != null) {
                        SyncDataManager.get().endPairing();

                        result.success(trueReturn);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                }
                case "setWatchPaired": {
                    if (this.context != null) {
                        final Boolean paired = call.argument("paired");

                        SyncDataManager.get().setWatchPaired(paired);
                        result.success(trueReturn);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                }
                case "openShareNetwork":
                    if (this.context != null) {
                        ShareNetworkOpener.open(this.context);
                        result.success(trueReturn);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                case "debugLogWriteFile": {
                    if (this.context != null) {
                        String detail = call.argument("detail");
                        String message = call.argument("message");
                        // Appends "-->" and the detail only when the detail is non-empty. For
                        // example, message "sync" with detail "timeout" logs "sync-->timeout"
                        // under the given tag.
                        if (!TextUtils.isEmpty(detail)) {
                            message += "-->" + detail;
                        }

                        LogFileHelper.logDebug(call.argument("tag"), message);
                        result.success(trueReturn);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                }
                // Needs the activity rather than the application context, so it replies false
                // until setActivity has run.
                case "openBluetooth": {
                    if (this.activity != null) {
                        AppNameResolver.openBluetooth(this.activity);
                        result.success(trueReturn);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                }
                case "isNotificationListenersEnabled": {
                    if (this.context != null) {
                        Boolean ret = MusicController.getInstance().isNotificationListenerEnabled(this.context);
                        result.success(ret);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                }
                case "requestNotificationListenerSetting": {
                    if (this.context != null) {
                        AppNameResolver.requestNotificationListenerSetting(this.context);
                        result.success(trueReturn);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                }
                case "isGoogleServiceOk":
                    if (this.context != null) {
                        Boolean ret = AppNameResolver.isGoogleServiceOk(this.context);
                        result.success(ret);
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                case "checkGoogleConnectivity":
                    if (this.context != null) {
                        // The reachability check runs on the network executor to keep network I/O
                        // off the main thread. The reply is posted back to the main thread, where
                        // Flutter expects Result to be used.
                        AppExecutors.getInstance().getNetworkIO().execute(() ->{
                            boolean available = GoogleServiceChecker.isGoogleReachable();
                            AppExecutors.getInstance().getMainThread().execute(() ->result.success(available));
                        });
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                case "getSignatureBase64": {
                    if (this.context != null) {
                        final String signBase64 = AppNameResolver.getSignatureBase64(this.context);
                        result.success(signBase64);
                    } else {
                        result.success("");
                    }

                    break;
                }
                case "getCertificateSHA1Fingerprint": {
                    if (this.context != null) {
                        final String fingerprint = AppNameResolver.getCertificateSha1Fingerprint(this.context);
                        result.success(fingerprint);
                    } else {
                        result.success("");
                    }

                    break;
                }
                case "isNetWorkAvailable":
                    if (this.context != null) {
                        // Uses the same threading as checkGoogleConnectivity:
                        // checkNetworkAvailable runs on the network executor and posts its reply
                        // to the main thread.
                        AppExecutors.getInstance().getNetworkIO().execute(() -> checkNetworkAvailable(result));
                    } else {
                        result.success(falseReturn);
                    }
                    break;
                case "getDeviceSN": {
                    if (this.context != null) {
                        String value = AppNameResolver.getDeviceSn();
                        result.success(value);
                    } else {
                        result.success("");
                    }
                    break;
                }
                case "mainReady": {
                    if (this.context != null) {
                        AppNameResolver.onMainReady(this.context);
                    }
                    // Replies with whether a context was present, which tells Dart whether
                    // onMainReady was actually called.
                    result.success(this.context != null);
                    break;
                }
                case "onBackHome": {
                    if (this.context != null) {
                        AppNameResolver.onBackHome(this.context);
                    }
                    result.success(this.context != null);
                    break;
                }
                case "isAppForeground": {
                    // Needs no context and has no fallback branch.
                    result.success(AppNameResolver.isAppForeground());
                    break;
                }
                case "testException":
                    // Replies directly from the network executor thread, without posting to the
                    // main thread.
                    AppExecutors.getInstance().getNetworkIO().execute(() -> {
                        result.success(Boolean.TRUE);
                    });
                    break;
                case "testGetBytes":
                    // replyTestBytes builds its JSON on the network executor and posts the reply
                    // to the main thread.
                    AppExecutors.getInstance().getNetworkIO().execute(() -> {
                        replyTestBytes(result);
                    });
                    break;
                case "getTimeFormat":
                    // Replies 1 when the context's clock setting is 24-hour and 0 when it is
                    // 12-hour.
                    if (DateFormat.is24HourFormat(context)){
                        result.success(1);
                    } else {
                        result.success(0);
                    }
                    break;
                case "pairBT":
                    // Pairs through SyncDataManager and replies 1 or 0. pairBTNative below uses
                    // startPairing in this class instead and replies with its 0, 1 or 2 code.
                    if (SyncDataManager.get().pairBT(this.context, call.argument("mac"))){
                        result.success(1);
                    } else {
                        result.success(0);
                    }
                    break;

                case "pairBTNative":
                    result.success(startPairing(call.argument("mac")));
                    break;
                case "removeBond":
                    result.success(falseReturn);
                    break;
                case "isBluetoothOn":
                    // Delegates to CommonUtils, which replies false for a null context or a
                    // missing adapter.
                    result.success(CommonUtils.isBluetoothOn(this.context));
                    break;
                case "photoFaceConvert":
                    String pngPath = call.argument("pngPath");
                    String jpgPath = call.argument("jpgPath");
                    result.notImplemented();
                    break;

                case "setStatusBarLightMode":
                    // The flag is passed on as read, so a missing "light" argument arrives as
                    // null.
                    Boolean lightMode = call.argument("light");
                    AppNameResolver.setStatusBarLightMode(this.context, lightMode);
                    result.success(trueReturn);
                    break;
                case "readCallLogPermission":
                    Boolean requestPermission = call.argument("request");
                    // When the permission is missing, the reply is false even if a request has
                    // just been shown, because the grant result is not reported here. 17 is the
                    // request code the activity receives along with the outcome.
                    if (this.activity.checkSelfPermission(Manifest.permission.READ_CALL_LOG)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (requestPermission != null && requestPermission) {
                            String[] permissions = {Manifest.permission.READ_CALL_LOG};
                            this.activity.requestPermissions(permissions, 17);
                        }

                        result.success(falseReturn);
                    } else {
                        result.success(trueReturn);
                    }

                    break;
                default:
                    // An unknown method name replies notImplemented, which Dart sees as a
                    // MissingPluginException.
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            result.error("IOException encountered", call.method, e);
            LogFileHelper.logErrorToFile(TAG, e.toString());
        }

    }
}
