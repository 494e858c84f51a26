/*
 * Checks that notifications posted to NotificationCollectorService reach the Dart side on
 * data_conn_event only after a 250 ms hold, and that NotificationQueue matches events by value.
 * The first test posts, removes and repeats notifications. It then advances the main looper and
 * the queue's own looper together through pass to see when the single event goes out.
 */
package features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import app.notification.NotificationQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtatix.wiz_app.notification.NotificationCollectorService;
import com.obtatix.wiz_app.notification.NotificationEvent;
import com.obtatix.wiz_app.notification.NotificationMsgBean;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Other apps' notifications reach the Dart side through the listener service. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Builds a notification from package com.example.chat with id 7, uid 10123 and post time 42.
     * Two calls with the same text give equal content, which the queue handles as one event.
     */
    private static StatusBarNotification posted(String title, String text) {
        Notification n = new Notification.Builder(Host.app(), "chat").setContentTitle(title).setContentText(text).setWhen(42).build();
        return new StatusBarNotification("com.example.chat", "com.example.chat", 7, null, 10123, 0, n, Process.myUserHandle(), null, 42);
    }

    /** Runs the queue's thread and the main looper for that much time. */
    private static void pass(long ms) {
        // The main looper is advanced first so the clock moves, making the queue's delayed
        // messages due when its looper is idled next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(NotificationQueue.getInstance().handler.getLooper()).idle();
        Host.idle();
    }

    @Test
    public void sentAfter250msUnlessRemovedMeanwhileOrRepeated() {
        List<Object> events = Host.dart(Host.startMain()).listen("data_conn_event", null);
        NotificationCollectorService service = Robolectric.setupService(NotificationCollectorService.class);
        service.onNotificationPosted(posted("Ann", "gone soon"));
        service.onNotificationRemoved(posted("Ann", "gone soon"));
        service.onNotificationPosted(posted("Bob", "hello"));
        service.onNotificationPosted(posted("Bob", "hello"));

        // Ann's notification is removed before its hold ends and is never sent, and Bob's repeat
        // collapses into one event. So nothing is out at 249 ms, and exactly one event exists at
        // 250 ms and still a second later.
        pass(249);
        assertEquals(Collections.emptyList(), events);
        pass(1);
        // Delivery to the Dart side is asynchronous, so the test waits for the event before
        // checking that no second one follows.
        Host.await(() -> !events.isEmpty());
        pass(1000);
        assertEquals(1, events.size());
        JsonObject bean = JsonParser.parseString((String) events.get(0)).getAsJsonObject();
        assertEquals(0x33, bean.get("category").getAsInt());
        assertEquals(1, bean.get("command").getAsInt());
        // The data field is itself a JSON string, so it is parsed a second time; pkg, nt and nd
        // carry the package, title and text.
        JsonObject entity = JsonParser.parseString(bean.get("data").getAsString()).getAsJsonObject();
        assertEquals("com.example.chat", entity.get("pkg").getAsString());
        assertEquals("Bob", entity.get("nt").getAsString());
        assertEquals("hello", entity.get("nd").getAsString());
    }

    @Test
    public void queueMatchesAnEqualEventAndNothingElse() {
        NotificationQueue queue = NotificationQueue.getInstance();
        NotificationMsgBean a = bean("a"), b = bean("b");
        // A fresh bean with text b matches b at index 1, so equality is by content. A null event,
        // a null or empty list, and a bean with no event all give -1, the last even against
        // another bean with no event.
        assertEquals(1, queue.indexOfEvent(bean("b"), Arrays.asList(a, b)));
        assertEquals(-1, queue.indexOfEvent(bean("c"), Arrays.asList(a, b)));
        assertEquals(-1, queue.indexOfEvent(null, Arrays.asList(a, b)));
        assertEquals(-1, queue.indexOfEvent(a, null));
        assertEquals(-1, queue.indexOfEvent(a, Collections.emptyList()));
        assertEquals(-1, queue.indexOfEvent(new NotificationMsgBean(), Arrays.asList(new NotificationMsgBean(), a)));
    }

    private static NotificationMsgBean bean(String text) {
        NotificationMsgBean bean = new NotificationMsgBean();
        bean.setEvent(new NotificationEvent("com.example.chat", "t", text));
        return bean;
    }
}
