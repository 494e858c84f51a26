/*
 * Installs shadow packages, starts the main activity and checks the "/channel_notification" reply.
 * The reply must come on the main thread and be a JSON object whose data array holds each launcher
 * app once, as key, name and initials.
 */
package features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** "/channel_notification" lists the launcher apps, one each, with their names' initials. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    /**
     * Each activity suffix becomes the component pkg plus suffix, e.g. com.tencent.mm.Launcher,
     * with a MAIN/LAUNCHER filter. With no suffixes the package is installed but has no launcher
     * activity.
     */
    private static void install(ShadowPackageManager pm, String pkg, String label, String... activities) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String activity : activities) {
            ComponentName component = new ComponentName(pkg, pkg + activity);
            pm.addActivityIfNotPresent(component);
            pm.addIntentFilterForActivity(component, launcher);
        }
    }

    @Test
    public void launcherAppsAreListedOnceWithInitials() throws Exception {
        ShadowPackageManager pm = shadowOf(Host.app().getPackageManager());
        install(pm, "com.tencent.mm", "微信", ".Launcher", ".Second");
        install(pm, "com.tencent.mtt", "QQ浏览器", ".Main");
        // No activities are given, so this package must not appear in the list.
        install(pm, "com.example.service", "后台服务");
        var dart = Host.dart(Host.startMain());
        DartExecutor.Reply reply = Host.call(dart, Host.WEAR, Host.WEAR + "/channel_notification", null);
        assertEquals(Looper.getMainLooper().getThread(), reply.thread);
        JSONArray data = new JSONObject((String) reply.result).getJSONArray("data");
        // A TreeMap keyed by package makes the comparison independent of order, but it would also
        // fold duplicate keys into one, which is why the length is checked separately below.
        Map<String, String> apps = new TreeMap<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject app = data.getJSONObject(i);
            apps.put(app.getString("key"), app.getString("name") + "=" + app.getString("iconBase64"));
        }
        // The initials sit in iconBase64: 微信 gives WX, and QQ浏览器 keeps QQ and adds L, L, Q. The
        // app's own package, which is listed too, upper-cases its Latin label.
        assertEquals(Map.of("com.tencent.mm", "微信=WX", "com.tencent.mtt", "QQ浏览器=QQLLQ",
                "com.kst.microhandy08", "Microhandy08=MICROHANDY08"), apps);
        assertEquals(3, data.length());
    }
}
