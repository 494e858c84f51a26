/*
 * Exercises the watch music remote through the WearPlugin channel. Each report call sends a
 * notification route from the Dart side, expects a null reply, and reads the single Bluetooth
 * packet that route produced as JSON. The first test walks the player state in four steps: no
 * listener access, then access without a player, then a playing session with metadata, then the
 * switch-off report. The second test checks two things: transport commands become dispatched media
 * key events when no session exists, and the volume routes read and move the music stream volume.
 */
package features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.provider.Settings;
import android.view.KeyEvent;

import app.bluetooth.util.DataPacket;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtatix.wiz_app.notification.NotificationCollectorService;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import sdk.bluetooth.proxy.BluetoothProxy;

/** The watch's music remote, driven by the Dart side on WearPlugin's channel. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Each test sets this from a freshly started main activity, and report depends on it, so a
     * test must assign it before calling report.
     */
    private DartExecutor dart;

    /**
     * Takes the sent-packet count first so only the packet this call adds is read. Exactly one new
     * packet with category 17 and command 1 must appear, and its payload bytes are parsed as a
     * JSON object.
     */
    private JsonObject report(String route) {
        List<DataPacket> sent = BluetoothProxy.get().getSentPackets();
        int before = sent.size();
        assertNull(route, Host.answer(dart, Host.WEAR, Host.WEAR + "/notification/" + route, null));
        assertEquals(before + 1, sent.size());
        DataPacket packet = sent.get(before);
        assertEquals(17, packet.header.category);
        assertEquals(1, packet.header.command);
        return JsonParser.parseString(new String(packet.header.payload)).getAsJsonObject();
    }

    /**
     * Lists this app's NotificationCollectorService as an enabled notification listener in the
     * secure setting, which changes the reported playState from 254 to 255 below.
     */
    private static void enableListener(Context app) {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationCollectorService.class.getName());
    }

    @Test
    public void musicInitReportsThePlayerStateAndTrack() {
        dart = Host.dart(Host.startMain());
        Context app = Host.app();
        // Without listener access the report carries 254; with access granted but no controller
        // registered, it carries 255.
        assertEquals(254, report("get_music_init").get("playState").getAsInt());
        enableListener(app);
        assertEquals(255, report("get_music_init").get("playState").getAsInt());

        // The player's metadata and playback state are set on its shadow, and the controller is
        // registered with the MediaSessionManager shadow. The next report therefore reads title
        // Song, duration 180000 ms and position 5000 ms from it, with playState equal to the
        // platform's STATE_PLAYING.
        MediaController player = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        shadowOf(player).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 180000).build());
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 5000, 1f).build());
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(player);
        JsonObject music = report("get_music_init");
        assertEquals(PlaybackState.STATE_PLAYING, music.get("playState").getAsInt());
        assertEquals("Song", music.get("title").getAsString());
        assertEquals(180000, music.get("duration").getAsLong());
        assertEquals(5000, music.get("position").getAsLong());

        // Even with the player still registered, switch_is_off reports 254 and an empty title.
        JsonObject off = report("switch_is_off");
        assertEquals(254, off.get("playState").getAsInt());
        assertEquals("", off.get("title").getAsString());
    }

    @Test
    public void keysGoToTheSystemWithoutASessionAndVolumeFollowsTheMusicStream() {
        dart = Host.dart(Host.startMain());
        ShadowAudioManager audio = shadowOf(Host.app().getSystemService(AudioManager.class));
        for (String key : new String[]{"music_play", "music_pause", "music_next", "music_previous"}) {
            assertNull(key, Host.answer(dart, Host.WEAR, Host.WEAR + "/notification/" + key, null));
        }
        // Each dispatched event is written as its key code plus v for a down action or ^
        // otherwise, so every command shows up as a down/up pair.
        List<String> keys = new ArrayList<>();
        for (KeyEvent e : audio.getDispatchedMediaKeyEvents()) {
            keys.add(e.getKeyCode() + (e.getAction() == KeyEvent.ACTION_DOWN ? "v" : "^"));
        }
        // The codes are the platform's KEYCODE_MEDIA_PLAY, PAUSE, NEXT and PREVIOUS, in the order
        // the routes were sent.
        assertEquals(Arrays.asList("126v", "126^", "127v", "127^", "87v", "87^", "88v", "88^"), keys);

        // With a maximum of 20 and volume 9, volume_up raises the stream to 10 and two volume_down
        // calls bring it to 8, so each step moves by one.
        audio.setStreamMaxVolume(20);
        audio.setStreamVolume(9);
        assertEquals(20, Host.answer(dart, Host.WEAR, Host.WEAR + "/notification/max_volume", null));
        assertEquals(9, Host.answer(dart, Host.WEAR, Host.WEAR + "/notification/current_volume", null));
        assertNull(Host.answer(dart, Host.WEAR, Host.WEAR + "/notification/volume_up", null));
        assertEquals(10, Host.answer(dart, Host.WEAR, Host.WEAR + "/notification/current_volume", null));
        // These calls are sent without waiting on their replies; the current_volume answer that
        // follows still sees both steps.
        dart.invokeMethod(Host.WEAR, Host.WEAR + "/notification/volume_down", null);
        dart.invokeMethod(Host.WEAR, Host.WEAR + "/notification/volume_down", null);
        assertEquals(8, Host.answer(dart, Host.WEAR, Host.WEAR + "/notification/current_volume", null));
    }
}
