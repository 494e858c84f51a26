/*
 * Walks through a first start with Robolectric and prints each step instead of asserting it. The
 * steps are the launcher with no stored agreement, the agreement screen and its agree button, and
 * the launcher again. Last come a few channel calls through the Dart executor that Host returns
 * for the second activity.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.kst.microhandy08.R;
import com.obtatix.wiz_app.MainActivity;
import com.obtatix.wiz_app.PrivacyActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Collections;

import features.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the launcher on a first start, the agreement, then the Dart side's part for a
 * few calls. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        // With fresh preferences key_user_agree is false, so onCreate starts PrivacyActivity and
        // finishes. The next started intent is that one, and getComponent would throw if no
        // activity had been started.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("launcher opens " + next.getComponent().getShortClassName());

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        System.out.println("agreement screen: " + ((TextView) privacy.findViewById(R.id.tv_content)).getText());
        Button agree = privacy.findViewById(R.id.btn_agree);
        System.out.println("buttons: [" + ((Button) privacy.findViewById(R.id.btn_exit)).getText() + "] [" + agree.getText() + "]");
        agree.performClick();

        // The intent PrivacyActivity starts after the click builds a second MainActivity. Its
        // onCreate reads the agreement again and starts SplashActivity only when it is true, which
        // is what the next line prints.
        Intent main = shadowOf(privacy).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        System.out.println("main activity shows " + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName() + " over itself");

        // The plugins answering these calls are the ones configureFlutterEngine adds, and it adds
        // them only when agreed is true.
        DartExecutor dart = Host.dart(activity);
        for (String method : new String[]{"getPkgName", "getPlatformVersion", "getTimeFormat", "isBluetoothOn"}) {
            System.out.println("data_conn_method " + method + " -> " + Host.call(dart, "data_conn_method", method, null));
        }
        System.out.println(Host.WEAR + "/query_phone_brand -> " + Host.call(dart, Host.WEAR, Host.WEAR + "/query_phone_brand", null));
        System.out.println(Host.WEAR + " echo -> " + Host.call(dart, Host.WEAR, Host.WEAR, "watch"));
        System.out.println("permissions checkPermissionStatus CAMERA -> " + Host.call(dart, "flutter.baseflow.com/permissions/methods",
                "checkPermissionStatus", "android.permission.CAMERA"));
        System.out.println("data_conn_event listening: " + dart.listen("data_conn_event", Collections.emptyMap()));
    }
}
