package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PhoneUtils;

import java.util.List;

/**
 * Static helpers around this app and the system: labels, settings screens, signature and device
 * identity. The application context is set once at start through init(context).
 */
public class AppNameResolver {

    private static final String TAG = "AppNameResolver";
    private static final String ACTION_MAIN_READY = "action.flutter.main.ready";
    private static final String GOOGLE_SERVICE_PACKAGE = "com.google.android.gms";

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void init(@NonNull Context context) {
        Context application = context.getApplicationContext();
        appContext = application != null ? application : context;
    }

    @Nullable
    public static Context getContext() {
        return appContext;
    }

    /**
     * This app's label. Called for every log line, so it never throws: "" when no context is set
     * yet or the label cannot be read.
     */
    @NonNull
    public static String getAppName() {
        Context context = appContext;
        if (context == null) {
            return "";
        }
        try {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An app's label from the PackageManager; the package name itself when there is none.
     */
    public static String resolveAppName(String pkg) {
        String name = AppUtils.getAppName(pkg);
        if (TextUtils.isEmpty(name)) {
            return pkg;
        }
        return name;
    }

    public static boolean isGpsEnabled(@NonNull Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void openGpsSettings(@NonNull Activity activity) {
        startScreen(activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), "openGpsSettings");
    }

    /**
     * Opens the "modify system settings" screen for this app. True once the screen is started.
     */
    public static boolean toManageWriteSettings(@NonNull Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        return startScreen(context, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), "toManageWriteSettings");
    }

    /**
     * Asks the user to switch Bluetooth on.
     */
    @SuppressLint("MissingPermission")
    public static void openBluetooth(@NonNull Activity activity) {
        startScreen(activity, new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), "openBluetooth");
    }

    /**
     * Opens the notification access screen, where the user lets the listener service in.
     */
    public static void requestNotificationListenerSetting(@NonNull Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        startScreen(context, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), "requestNotificationListenerSetting");
    }

    /**
     * Starts a system screen; false, and logged, when it cannot be started.
     */
    private static boolean startScreen(@NonNull Context context, @NonNull Intent intent, String what) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogFileHelper.logErrorToFile(TAG, what + ": " + e);
            return false;
        }
    }

    /**
     * Google Play services installed and enabled. The context is not needed: utilcodex asks the
     * application's PackageManager.
     */
    public static boolean isGoogleServiceOk(@NonNull Context context) {
        return AppUtils.isAppInstalled(GOOGLE_SERVICE_PACKAGE);
    }

    /**
     * This app's first signing certificate, Base64 without line breaks; "" when it cannot be read.
     */
    @NonNull
    public static String getSignatureBase64(@NonNull Context context) {
        try {
            Signature[] signatures = AppUtils.getAppSignatures(context.getPackageName());
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            return Base64.encodeToString(signatures[0].toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogFileHelper.logErrorToFile(TAG, "getSignatureBase64: " + e);
            return "";
        }
    }

    /**
     * SHA-1 of the same certificate, upper-case hex pairs joined by ':'; "" when it cannot be read.
     */
    @NonNull
    public static String getCertificateSha1Fingerprint(@NonNull Context context) {
        try {
            List<String> fingerprints = AppUtils.getAppSignaturesSHA1(context.getPackageName());
            if (fingerprints == null || fingerprints.isEmpty()) {
                return "";
            }
            return fingerprints.get(0);
        } catch (Exception e) {
            LogFileHelper.logErrorToFile(TAG, "getCertificateSha1Fingerprint: " + e);
            return "";
        }
    }

    /**
     * The serial number where the system still hands it out (it needs READ_PHONE_STATE before
     * Android 10 and is withheld from ordinary apps since); otherwise the Android ID.
     */
    @NonNull
    public static String getDeviceSn() {
        String serial = "";
        try {
            serial = PhoneUtils.getSerial();
        } catch (SecurityException e) {
            LogFileHelper.logErrorToFile(TAG, "getDeviceSn: " + e);
        }
        if (!TextUtils.isEmpty(serial) && !Build.UNKNOWN.equals(serial)) {
            return serial;
        }
        String androidId = DeviceUtils.getAndroidID();
        return androidId == null ? "" : androidId;
    }

    /**
     * Tells SplashActivity, inside this app only, that the Flutter main screen is ready.
     */
    public static void onMainReady(@NonNull Context context) {
        Intent intent = new Intent(ACTION_MAIN_READY);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void onBackHome(@NonNull Context context) {
        ActivityUtils.startHomeActivity();
    }

    public static boolean isAppForeground() {
        return AppUtils.isAppForeground();
    }

    /**
     * Applies to the app's top activity; nothing happens when no activity is shown. A null light
     * counts as false.
     */
    public static void setStatusBarLightMode(@Nullable Context context, @Nullable Boolean light) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        BarUtils.setStatusBarLightMode(activity, Boolean.TRUE.equals(light));
    }
}
