/*
 * Starts the main activity before each test and calls routes on the plugin channel, checking the
 * activities they start, the values they answer, a wake lock's timing, whether the task moved to
 * back and the calls sent back to Dart. Setup resets the calling flag and clears the
 * started-activity queue, so each test sees only its own effects.
 */
package features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.kst.microhandy08.R;
import com.obtatix.wiz_app.MainActivity;
import com.obtatix.wiz_app.lock.LockActivity;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWifiInfo;

/** The lock screen, and WearPlugin's phone and window routes. */
@RunWith(RobolectricTestRunner.class)
public class LockWindowTest {
    private static final String W = Host.WEAR;
    private MainActivity main;
    private DartExecutor dart;

    @Before
    public void start() {
        // Static, so it is cleared before each start to keep one test's calling state from
        // reaching the next.
        MainActivity.calling = false;
        main = Host.startMain();
        dart = Host.dart(main);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** For the routes that answer with no value. */
    private void send(String route, Object args) {
        assertNull(route, answer(route, args));
    }

    private Object answer(String route, Object args) {
        // The route is appended to the channel name with no separator, so each route starts with
        // "/" or is empty.
        return Host.answer(dart, W, W + route, args);
    }

    private static Intent started() {
        // Takes and removes the next started activity; null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertLockScreen(Intent intent) {
        assertEquals(LockActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** "/test" shows the lock screen, which holds the Flutter fragment for route "second". */
    @Test
    public void testRouteShowsLockScreenOnRouteSecond() {
        send("/test", null);
        Intent intent = started();
        assertLockScreen(intent);
        // The lock screen is built from the very intent the route started.
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class, intent).setup();
        FlutterFragment fragment = (FlutterFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("second", fragment.getInitialRoute());
        controller.recreate(); // e.g. turned: the restored fragment stays alone
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    /** The routes that answer with phone facts, and the ones that open a screen. */
    @Test
    public void phoneRoutes() {
        // The empty route greets its argument: "watch" gives "Hello, watch".
        assertEquals("Hello, watch", answer("", "watch"));
        assertEquals(Build.BRAND, answer("/query_phone_brand", null));
        assertEquals(Build.VERSION.SDK_INT, answer("/android_sdk_version", null));
        assertEquals("", answer("/get_wall_pager", null));
        // Host.call is used because Host.answer would fail on an unimplemented reply; an unknown
        // route reports notImplemented, not an error.
        assertTrue(Host.call(dart, W, W + "/no_such_route", null).notImplemented);

        ComponentName app = new ComponentName("com.example.sports", "com.example.sports.Home");
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        // The package, its activity and a MAIN/LAUNCHER filter are registered so a launch intent
        // for the package can be resolved.
        shadowOf(Host.app().getPackageManager()).installPackage(info);
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(app, launcher);
        assertEquals(true, answer("/start_launch_activity", Collections.singletonMap("pkg", app.getPackageName())));
        assertEquals(app, started().getComponent());
        // An unknown package answers false and starts nothing, which started() confirms by
        // returning null.
        assertEquals(false, answer("/start_launch_activity", Collections.singletonMap("pkg", "com.example.none")));
        assertNull(started());

        // With no connection info set the answer is an empty string; after the SSID is set it is
        // "Home".
        assertEquals("", answer("/get_wifi_name", null));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf((WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("Home", answer("/get_wifi_name", null));

        send("/open_notification_permission", null);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started().getAction());
        assertEquals(true, answer("/notification/notification_listen_worked", null));

        send("/notification/wake_screen", null);
        PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
        // Held at 2900 ms and released by 3100 ms, so the wake lock is let go on the main looper
        // between those two marks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(wake.isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(wake.isHeld());
    }

    /** moveToBack keeps the app in front during a call, enforce_move_to_back does not; moveToFront. */
    @Test
    public void windowRoutesFollowTheCallingState() {
        send("/notification/set_calling_state", true);
        send("/notification/moveToBack", null);
        assertFalse(shadowOf(main).isTaskMovedToBack());
        send("/notification/enforce_move_to_back", null);
        assertTrue(shadowOf(main).isTaskMovedToBack());

        send("/notification/set_calling_state", false);
        // The first activity's task is already marked moved to back, so a fresh activity and its
        // engine are needed to see moveToBack take effect.
        MainActivity again = Host.startMain();
        dart = Host.dart(again);
        send("/notification/moveToBack", null);
        assertTrue(shadowOf(again).isTaskMovedToBack());

        // Cleared so the next intent read is the one moveToFront starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        send("/notification/moveToFront", null);
        Intent front = started();
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
        // The flag asks Android to bring a running MainActivity to the front of its task.
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    /** lock_virtual_call always shows the lock screen and reports the state; handle_lock only when locked. */
    @Test
    public void lockRoutesFollowTheKeyguard() {
        // The list is read again after later routes, so the test relies on it showing calls made
        // after this point; its last entry is the newest.
        List<MethodCall> toDart = dart.callsFromNative(W);
        send("/notification/handle_lock", null);
        // The keyguard is not in restricted input mode yet, so handle_lock starts nothing.
        assertNull(started());
        send("/notification/lock_virtual_call", null);
        assertLockScreen(started());
        assertEquals(W + "/notification/virtual_call_state", toDart.get(toDart.size() - 1).method);
        // While unlocked, virtual_call_state carries 1.
        assertEquals(1, toDart.get(toDart.size() - 1).arguments);

        // Restricted input mode is the keyguard's locked state as the shadow reports it; from here
        // handle_lock shows the lock screen too.
        shadowOf((KeyguardManager) Host.app().getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        send("/notification/handle_lock", null);
        assertLockScreen(started());
        send("/notification/lock_virtual_call", null);
        assertLockScreen(started());
        // While locked, lock_virtual_call still shows the lock screen but reports 0.
        assertEquals(0, toDart.get(toDart.size() - 1).arguments);
    }
}
