/*
 * Checks PermissionPlugin's permission channel. Status checks answer 1 for granted and 0 for
 * denied. A request asks the system only for permissions not yet granted, and replies once the
 * activity receives the result. The second test covers the rules around a pending request: an
 * all-granted request answers at once, a second request during a pending one fails, a result for
 * another request code is ignored, and a dismissed dialog leaves the asked permissions denied.
 */
package features;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.obtatix.wiz_app.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** PermissionPlugin's channel. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    /**
     * Channel name the plugin listens on; every call below goes through it.
     */
    private static final String P = "flutter.baseflow.com/permissions/methods";
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /** Checks a granted and a denied permission; a request answers each one's result once the user has answered. */
    @Test
    public void checksAndRequestsAnsweringAfterTheUser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        MainActivity main = Host.startMain();
        DartExecutor dart = Host.dart(main);
        assertEquals(1, Host.answer(dart, P, "checkPermissionStatus", CAMERA));
        assertEquals(0, Host.answer(dart, P, "checkPermissionStatus", READ_CONTACTS));

        // CAMERA is already granted, so only the other two reach the system dialog, and the reply
        // stays pending after the looper is idled.
        DartExecutor.Reply reply = dart.invokeMethod(P, "requestPermissions", Arrays.asList(CAMERA, READ_CONTACTS, ACCESS_FINE_LOCATION));
        Host.idle();
        assertFalse(reply.isDone());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ_CONTACTS, ACCESS_FINE_LOCATION}, asked.requestedPermissions);

        // The result arrays follow the asked order, so READ_CONTACTS is granted and
        // ACCESS_FINE_LOCATION is denied. The reply map covers all three requested permissions,
        // including the one granted beforehand.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {GRANTED, DENIED});
        Map<String, Integer> expected = new HashMap<>();
        expected.put(CAMERA, 1);
        expected.put(READ_CONTACTS, 1);
        expected.put(ACCESS_FINE_LOCATION, 0);
        assertEquals(expected, reply.result);
    }

    /** One request waits at a time; another request code is not its answer; nothing missing answers at once. */
    @Test
    public void requestRules() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        MainActivity main = Host.startMain();
        DartExecutor dart = Host.dart(main);
        // Everything requested is already granted, so the answer comes back and no system request
        // is made.
        assertEquals(Collections.singletonMap(CAMERA, 1), Host.answer(dart, P, "requestPermissions", Arrays.asList(CAMERA)));
        assertNull(shadowOf(main).getLastRequestedPermission());

        DartExecutor.Reply reply = dart.invokeMethod(P, "requestPermissions", Arrays.asList(READ_CONTACTS));
        // This is asked while READ_CONTACTS is pending, so it fails with this error code and the
        // pending request is left in place.
        assertEquals("ERROR_ALREADY_REQUESTING_PERMISSIONS",
                Host.call(dart, P, "requestPermissions", Arrays.asList(ACCESS_FINE_LOCATION)).errorCode);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {READ_CONTACTS}, asked);
        // Request code 1 is not the code of the pending request, so this result is ignored and the
        // reply stays open.
        main.onRequestPermissionsResult(1, asked, new int[] {GRANTED});
        assertFalse(reply.isDone());
        // A dismissed dialog: no results; the asked permission stays denied.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals(Collections.singletonMap(READ_CONTACTS, 0), reply.result);
    }
}
