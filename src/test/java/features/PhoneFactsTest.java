/*
 * Checks the phone facts, permission checks and settings openers answered on the data_conn_method
 * channel against values planted in Robolectric shadows and system settings. Each test starts its
 * own main activity. answer sends a method with an optional single argument and returns the reply.
 * Openers are checked by taking the activity starts they recorded on the application shadow. Each
 * fact is read right after the shadow or setting it depends on is changed, so each assertion ties
 * one input to one answer.
 */
package features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.obtatix.wiz_app.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.StringJoiner;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/** Phone facts and settings screens, asked for on data_conn_method. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFactsTest {
    /**
     * These fields are built for each test instance, so every test gets its own activity and Dart
     * executor.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final MainActivity activity = Host.startMain();
    private final DartExecutor dart = Host.dart(activity);

    /**
     * Only the first extra argument is sent; with none, the call carries null.
     */
    private Object answer(String method, Object... args) {
        return Host.answer(dart, "data_conn_method", method, args.length == 0 ? null : args[0]);
    }

    /**
     * Takes the next recorded activity start from the application shadow. Each opener is checked
     * right after its call, so one start is waiting at a time.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void factsComeFromTheSystem() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        assertEquals("Android " + Build.VERSION.RELEASE, answer("getPlatformVersion"));
        assertEquals("com.kst.microhandy08", answer("getPkgName"));
        // ANDROID_ID is written into secure settings, and getDeviceSN returns it unchanged.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5e7a0c11d2b3f4a6");
        assertEquals("5e7a0c11d2b3f4a6", answer("getDeviceSN"));
        // A TIME_12_24 value of 24 answers 1, and 12 answers 0.
        Settings.System.putString(resolver, Settings.System.TIME_12_24, "24");
        assertEquals(1, answer("getTimeFormat"));
        Settings.System.putString(resolver, Settings.System.TIME_12_24, "12");
        assertEquals(0, answer("getTimeFormat"));

        // These bytes become the package's only signature through the SigningInfo shadow. The
        // expected answers are computed from them here: plain Base64, and the SHA-1 digest as
        // uppercase two-digit hex bytes joined by colons.
        byte[] cert = {0x30, (byte) 0x82, 0x01, 0x0a, 0x02, 0x03, 0x7f, (byte) 0xee};
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signing).setSignatures(new Signature[]{new Signature(cert)});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signing;
        assertEquals(Base64.getEncoder().encodeToString(cert), answer("getSignatureBase64"));
        StringJoiner sha1 = new StringJoiner(":");
        for (byte b : MessageDigest.getInstance("SHA-1").digest(cert)) {
            sha1.add(String.format("%02X", b));
        }
        assertEquals(sha1.toString(), answer("getCertificateSHA1Fingerprint"));

        // The activity started for this test makes the app count as being in the foreground.
        assertEquals(true, answer("isAppForeground"));
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // The write-settings app op for this uid and package decides canWriteSettingsSystem:
        // MODE_ERRORED answers false and MODE_ALLOWED answers true.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertEquals(false, answer("canWriteSettingsSystem"));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals(true, answer("canWriteSettingsSystem"));
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(false);
        assertEquals(false, answer("isBluetoothOn"));
        shadowOf(adapter).setEnabled(true);
        assertEquals(true, answer("isBluetoothOn"));
        // The listener check answers false before, and true after, the secure setting names this
        // package with its NotificationCollectorService component.
        assertEquals(false, answer("isNotificationListenersEnabled"));
        Settings.Secure.putString(resolver, "enabled_notification_listeners",
                "com.kst.microhandy08/com.obtatix.wiz_app.notification.NotificationCollectorService");
        assertEquals(true, answer("isNotificationListenersEnabled"));
    }

    @Test
    public void settingsOpenersStartTheirScreens() {
        // Starts left over from creating the activity are cleared, so started sees only the ones
        // these openers make.
        shadowOf(app).clearNextStartedActivities();
        // Each opener answers true and starts its screen; the write-settings opener also carries
        // the app's package as a package: URI.
        assertEquals(true, answer("toMangerWriteSettings"));
        Intent intent = started();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:com.kst.microhandy08", intent.getDataString());
        assertEquals(true, answer("gotoGpsSwitch"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
        assertEquals(true, answer("openBluetooth"));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started().getAction());
        assertEquals(true, answer("requestNotificationListenerSetting"));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started().getAction());
        assertEquals(true, answer("openShareNetwork"));
        assertEquals("com.android.settings.TetherSettings", started().getComponent().getClassName());
        assertEquals(true, answer("onBackHome"));
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));

        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(false, answer("checkGPSSwitch"));
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(true, answer("checkGPSSwitch"));

        // Only the light status bar bit of the decor view's system UI flags is checked, so other
        // flags may be set either way.
        View decor = activity.getWindow().getDecorView();
        answer("setStatusBarLightMode", Map.of("light", true));
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        answer("setStatusBarLightMode", Map.of("light", false));
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void callLogPermissionAndTestCalls() throws Exception {
        // Without READ_CALL_LOG and with request true, the answer is false and the activity asks
        // for that permission under request code 17. Once the permission is granted, a call with
        // request false answers true.
        assertEquals(false, answer("readCallLogPermission", Map.of("request", true)));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(17, request.requestCode);
        assertEquals(Manifest.permission.READ_CALL_LOG, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        assertEquals(true, answer("readCallLogPermission", Map.of("request", false)));

        assertEquals(true, answer("testException"));
        DartExecutor.Reply bytes = Host.call(dart, "data_conn_method", "testGetBytes", null);
        // The testGetBytes reply is delivered on the main looper's thread; its JSON carries a byte
        // array and a Bluetooth name.
        assertEquals(Looper.getMainLooper().getThread(), bytes.thread);
        JSONObject bean = new JSONObject((String) bytes.result);
        assertEquals("[1,2,3,4,5,9,9,9,15,16]", bean.getJSONArray("bytes").toString());
        assertEquals("dddddd", bean.getString("bluetoothName"));
    }
}
