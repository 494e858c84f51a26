/*
 * Controls playback and music volume on the phone, and reports the current track and its playback
 * state to a connected device. Playback commands go through sendMediaKey. It uses the held
 * MediaController when one is set, and otherwise dispatches key events through an AudioManager
 * fetched from context. reportMusicInfo reads metadata and playback state from a controller and
 * hands every result to sendMusicData, which serialises it to JSON and passes it to
 * SyncDataManager. The public fields context, mediaController and audioManager are never assigned
 * here, so callers must set them before the methods that read them run.
 */
package app.music;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.ok.connector.ble.SyncDataManager;

import app.bluetooth.util.DataPacket;
import com.google.gson.Gson;
import app.util.LogFileHelper;

import java.util.HashMap;
import java.util.Map;

public class MusicController {
    /**
     * Must be set before dispatchMediaKey, isNotificationListenerEnabled via reportMusicInfo, or
     * reportMusicInfo itself, since each dereferences it.
     */
    public Context context;

    /**
     * Created eagerly when the class loads; the public constructor still allows separate
     * instances, each with its own unset fields.
     */
    public static MusicController instance = new MusicController();

    public MusicController() {
    }

    public static MusicController getInstance() {
        return instance;
    }

    /**
     * When null, sendMediaKey falls back to AudioManager key dispatch and reportCurrentMusicInfo
     * reports state 255.
     */
    public MediaController mediaController;
    /**
     * Read only by the volume methods; dispatchMediaKey fetches its own AudioManager from context,
     * so this field has to be assigned separately.
     */
    public AudioManager audioManager;

    /**
     * Any exception from the dispatch is printed and swallowed, so a failed key press never
     * reaches the caller.
     */
    public final void dispatchMediaKey(final KeyEvent keyEvent) {
        final AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                audioManager.dispatchMediaKeyEvent(keyEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Current index of the music stream, on the same scale as getMaxVolume; throws
     * NullPointerException if audioManager was not set.
     */
    public int getVolume() {
        return this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void reportCurrentMusicInfo() {
        this.reportMusicInfo(this.mediaController);
    }

    public int getMaxVolume() {
        return this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * A null setting gives false; otherwise it is a substring match on the raw setting string, so
     * any entry containing this package name counts as enabled.
     */
    public final boolean isNotificationListenerEnabled(final Context context) {
        final String listeners = android.provider.Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        LogFileHelper.debugToFile("MusicController", "isNotificationListenerEnabled : " + listeners);
        return listeners != null && listeners.contains(context.getPackageName());
    }

    public void pause() {
        this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    public void play() {
        this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    /**
     * Every value starts as an empty string or zero, so each early exit still sends a complete
     * map. The special states are 254 when listener access is off and 255 when there is no
     * controller. MediaMetadata.getString returns null for an absent key, which replaces the empty
     * default.
     */
    public final void reportMusicInfo(final MediaController mediaController) {
        String title = "";
        String description = "";
        String artist = "";
        String album = "";
        long duration = 0L;
        float playbackSpeed = 0;
        int state = 0;
        long position = 0L;
        // Listener access is checked before the controller, so 254 is reported even when a
        // controller is held.
        if (!this.isNotificationListenerEnabled(this.context)) {
            this.sendMusicData(title, description, artist, album, duration, position, 254, playbackSpeed);
            return;
        }
        if (mediaController == null) {
            this.sendMusicData(title, description, artist, album, duration, position, 255, playbackSpeed);
            return;
        }
        final MediaMetadata metadata = mediaController.getMetadata();
        if (metadata != null) {
            title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
            description = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION);
            artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
            album = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
            duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
        }
        // Without a playback state, position, state and speed stay 0.
        final PlaybackState playbackState = mediaController.getPlaybackState();
        if (playbackState != null) {
            position = playbackState.getPosition();
            state = playbackState.getState();
            playbackSpeed = playbackState.getPlaybackSpeed();
        }
        // Data is sent when there are no playback info or no audio attributes. When attributes
        // exist, only usage MEDIA or UNKNOWN is sent: for example, USAGE_ALARM sends nothing, yet
        // the logging below still runs.
        final MediaController.PlaybackInfo playbackInfo = mediaController.getPlaybackInfo();
        if (playbackInfo == null) {
            this.sendMusicData(title, description, artist, album, duration, position, state, playbackSpeed);
        } else {
            final AudioAttributes audioAttributes = playbackInfo.getAudioAttributes();
            if (audioAttributes == null) {
                this.sendMusicData(title, description, artist, album, duration, position, state, playbackSpeed);
            } else if (audioAttributes.getUsage() == AudioAttributes.USAGE_MEDIA || audioAttributes.getUsage() == AudioAttributes.USAGE_UNKNOWN) {
                this.sendMusicData(title, description, artist, album, duration, position, state, playbackSpeed);
            }
        }
        // Logging runs whether or not data was sent.
        LogFileHelper.debugToFile("printMusicInfo", "{ getPackageName: " + mediaController.getPackageName() + ";\n extras: " + mediaController.getExtras() + ";\n playbackInfo: " + (mediaController.getPlaybackInfo() == null ? null : mediaController.getPlaybackInfo().getAudioAttributes()) + ";\n transportControls: " + mediaController.getTransportControls() + ";\n getPlaybackState: " + mediaController.getPlaybackState() + ";\n getSessionToken: " + mediaController.getSessionToken() + ";\n getFlags: " + mediaController.getFlags() + "}");
        if (metadata != null) {
            LogFileHelper.debugToFile("printMusicInfo", "{ description: " + metadata.getDescription() + ";\n album: " + metadata.getString(MediaMetadata.METADATA_KEY_ALBUM) + ";\n duration: " + metadata.getLong(MediaMetadata.METADATA_KEY_DURATION) + ";\n title: " + metadata.getString(MediaMetadata.METADATA_KEY_TITLE) + ";\n display_subtitle: " + metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE) + ";\n artist: " + metadata.getString(MediaMetadata.METADATA_KEY_ARTIST) + ";\n author: " + metadata.getString(MediaMetadata.METADATA_KEY_AUTHOR) + ";\n display title: " + metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE) + "}");
        }
    }

    /**
     * Boxes the eight values into a map (Long for duration and position, Integer for playState,
     * Float for speed) and serialises it with Gson. The JSON is wrapped in a DataPacket built with
     * (byte) 17, (byte) 1 and 1, then passed to send2DataEvent with 2.
     */
    public final void sendMusicData(final String title, final String description, final String artist, final String album, final long duration, final long position, final int playState, final float speed) {
        final Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("title", title);
        hashMap.put("description", description);
        hashMap.put("artist", artist);
        hashMap.put("album", album);
        hashMap.put("duration", duration);
        hashMap.put("position", position);
        hashMap.put("playState", playState);
        hashMap.put("speed", speed);
        SyncDataManager.get().send2DataEvent(DataPacket.create((byte) 17, (byte) 1, new Gson().toJson(hashMap), 1), 2);
    }

    /**
     * With a controller, the result is true only when both the down and the up event were handled.
     */
    public boolean sendMediaKey(final int keyCode) {
        if (this.mediaController != null) {
            // Both the down and the up event are always dispatched.
            return this.mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) & this.mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        // Without a controller, the down event is stamped with the current uptime. The up event is
        // derived from it with changeAction, so both share the same times. The method then returns
        // false whatever the dispatch did.
        final long uptimeMillis = SystemClock.uptimeMillis();
        final KeyEvent keyEvent = new KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_DOWN, keyCode, 0);
        this.dispatchMediaKey(keyEvent);
        this.dispatchMediaKey(KeyEvent.changeAction(keyEvent, KeyEvent.ACTION_UP));
        return false;
    }

    /**
     * Sends the same payload as the listener-disabled branch of reportMusicInfo, without checking
     * listener access or the controller.
     */
    public void reportEmptyMusicInfo() {
        this.sendMusicData("", "", "", "", 0L, 0L, 254, 0);
    }

    public void next() {
        this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public void previous() {
        this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    /**
     * Lowers the music stream one step and shows the system volume UI; needs audioManager to be
     * set.
     */
    public void volumeDown() {
        this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    public void volumeUp() {
        this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }
}
