/*
 * Checks the app's three start screens under Robolectric: the launcher, the agreement screen and
 * the splash. The launcher is checked before and after the agreement, by whether it opens the
 * agreement or the splash and by which Dart channels get answers. The agreement screen is driven
 * through its two links and its buttons. The splash is checked in a Chinese and a default locale,
 * for its image, its fade, the Back key and the two ways it closes. Host wraps starting the
 * launcher and talking to its Dart side.
 */
package features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.animation.Animation;
import android.widget.TextView;

import com.kst.microhandy08.R;
import com.obtatix.wiz_app.MainActivity;
import com.obtatix.wiz_app.PrivacyActivity;
import com.obtatix.wiz_app.SplashActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher, the agreement screen and the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    /**
     * Base address that each link on the agreement screen appends its page name to.
     */
    private static final String PAGES = "http://w1.vendor.example/download/app/mask/";

    /**
     * Takes the next queued start intent from the shadow, so each call moves on by one intent; it
     * throws NullPointerException when nothing was started.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** A first start opens only the agreement; once agreed, the splash over the launcher and four plugins. */
    @Test
    public void launcherOpensAgreementFirstThenSplashAndPlugins() {
        // Nothing has been agreed yet, so the launcher must hand over to the agreement screen and
        // close itself.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PrivacyActivity.class.getName(), next(first));
        assertTrue(first.isFinishing());
        // Before the agreement the WEAR channel has no handler, so the call comes back as not
        // implemented rather than with an answer.
        assertTrue(Host.call(Host.dart(first), Host.WEAR, Host.WEAR, "x").notImplemented);

        // Unlike the launcher above, this one goes on to the splash and stays open.
        MainActivity main = Host.startMain();
        assertEquals(SplashActivity.class.getName(), next(main));
        assertFalse(main.isFinishing());
        DartExecutor dart = Host.dart(main);
        // getPkgName answers with the package name of the running app.
        assertEquals(main.getPackageName(), Host.answer(dart, "data_conn_method", "getPkgName", null));
        assertEquals("Hello, x", Host.answer(dart, Host.WEAR, Host.WEAR, "x"));
        assertEquals(0, Host.answer(dart, "flutter.baseflow.com/permissions/methods", "checkPermissionStatus",
                Manifest.permission.READ_CONTACTS));
        // A non-null view shows that a factory is registered for the QR capture view type.
        assertNotNull(main.getFlutterEngine().createPlatformView("plugins/qr_capture_view", 1, null));
    }

    /** Both links open their pages, Agree opens the launcher and records the agreement, Exit closes. */
    @Test
    public void agreementLinksAgreeAndExit() {
        // The agreement text must use LinkMovementMethod, or its clickable spans would not react
        // to taps.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView text = privacy.findViewById(R.id.tv_content);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        Spanned content = (Spanned) text.getText();
        String[][] links = {{"MicrohandLife用户协议", "user-policy-zh.html"}, {"MicrohandLife隐私声明", "privacy-policy-zh.html"}};
        for (String[] link : links) {
            // The first occurrence of each link text; if the text were missing, at would be -1 and
            // the span check below would fail.
            int at = content.toString().indexOf(link[0]);
            // Asking for the span at the link's first character finds the one clickable span
            // there, and the next line checks that it covers exactly the link text.
            ClickableSpan[] spans = content.getSpans(at, at + 1, ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(link[0], content.subSequence(content.getSpanStart(spans[0]), content.getSpanEnd(spans[0])).toString());
            spans[0].onClick(text);
            // Each click queues a VIEW intent; taking it here keeps the next link's intent apart
            // from this one.
            Intent view = shadowOf(privacy).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The user agreement, for example, must open PAGES followed by user-policy-zh.html.
            assertEquals(PAGES + link[1], view.getDataString());
        }

        privacy.findViewById(R.id.btn_agree).performClick();
        assertEquals(MainActivity.class.getName(), next(privacy));
        // Agreeing is stored as key_user_agree in the private preferences file named config.
        assertTrue(privacy.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("key_user_agree", false));
        // Agree opens the launcher but leaves this screen open; only Exit closes it.
        assertFalse(privacy.isFinishing());

        privacy.findViewById(R.id.btn_exit).performClick();
        assertTrue(privacy.isFinishing());
    }

    /** A Chinese phone: the Chinese image fades in; "mainReady" from the Dart side closes the splash. */
    @Test
    @Config(qualifiers = "zh")
    public void chineseSplashClosesOnMainReady() {
        MainActivity main = Host.startMain();
        // The splash is built from the intent the launcher queued, so it gets the same extras the
        // app would pass.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // With the zh qualifier the splash must show the splash_zh drawable.
        assertEquals(R.drawable.splash_zh, shadowOf(splash.splashImage.getDrawable()).getCreatedFromResId());
        Animation fade = splash.splashImage.getAnimation();
        // The image fades in over 500 ms.
        assertEquals(500, fade.getDuration());
        assertFalse(splash.isFinishing());

        // mainReady answers true, and the same call closes the splash.
        assertEquals(true, Host.answer(Host.dart(main), "data_conn_method", "mainReady", null));
        assertTrue(splash.isFinishing());
    }

    /** Other languages: the English image; Back goes home and keeps the splash; it closes after 4 s. */
    @Test
    public void otherSplashClosesAfterFourSeconds() {
        // Without a qualifier the locale is not Chinese, so the English image is expected.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(R.drawable.splash_en, shadowOf(splash.splashImage.getDrawable()).getCreatedFromResId());

        // Back sends the user to the home screen instead of closing the splash.
        splash.onBackPressed();
        assertTrue(shadowOf(splash).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(splash.isFinishing());

        // Starting the activity already moves the clock by about half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // About 3.5 s have passed since the start, which is still before the 4 s close.
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Now about 4.5 s have passed, so the 4 s timer has fired.
        assertTrue(splash.isFinishing());
    }
}
