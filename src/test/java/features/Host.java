package features;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obtatix.wiz_app.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the program as its user does and plays the Dart side's part. */
public final class Host {
    public static final String WEAR = "plugins.flutter.io/android/FlutterMethodChannel";

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher after the user has agreed: the plugins are on the engine. */
    public static MainActivity startMain() {
        app().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("key_user_agree", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static DartExecutor dart(MainActivity activity) {
        return activity.getFlutterEngine().getDartExecutor();
    }

    /** A call from the Dart side; waits for its reply. */
    public static DartExecutor.Reply call(DartExecutor dart, String channel, String method, Object args) {
        DartExecutor.Reply reply = dart.invokeMethod(channel, method, args);
        await(reply::isDone);
        return reply;
    }

    public static Object answer(DartExecutor dart, String channel, String method, Object args) {
        DartExecutor.Reply reply = call(dart, channel, method, args);
        assertTrue(reply.toString(), reply.errorCode == null && !reply.notImplemented);
        return reply.result;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
