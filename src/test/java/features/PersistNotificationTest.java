/*
 * Sends step, calorie and distance values to the notification_persist route on the WearPlugin
 * channel, then checks the reply is null and that a notification was posted under id 101 on the
 * WearAssistant channel.
 */
package features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Dart side asks for the persistent notification; it is shown on "WearAssistant". */
@RunWith(RobolectricTestRunner.class)
public class PersistNotificationTest {
    @Test
    public void persistShowsNotification101OnWearAssistant() {
        Map<String, Object> args = new HashMap<>();
        args.put("steps", 1200);
        args.put("calories", 80);
        args.put("distance", 0.9);
        assertNull(Host.answer(Host.dart(Host.startMain()), Host.WEAR, Host.WEAR + "/notification/notification_persist", args));

        // The notification manager shadow is looked up by id 101; null here would mean nothing was
        // posted under that id.
        Notification shown = shadowOf(Host.app().getSystemService(NotificationManager.class)).getNotification(101);
        assertNotNull(shown);
        assertEquals("WearAssistant", shown.getChannelId());
    }
}
