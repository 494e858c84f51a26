/*
 * Sets up the process-wide helpers when the process starts. Logging comes first, then the utility
 * singletons, the time and notification managers and the locker service. Finally it gives
 * MusicController the context and audio manager, and keeps its mediaController on the first active
 * media session.
 */
package com.obtatix.wiz_app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import com.blankj.utilcode.util.Utils;
import com.ixsalio.ixsalio.BluetoothConnector;
import com.obtatix.wiz_app.lock.LockerService;
import com.obtatix.wiz_app.manager.PersistNotificationManager;
import com.obtatix.wiz_app.manager.TimeTickTaskManager;
import com.obtatix.wiz_app.notification.NotificationCollectorService;
import com.ok.common.TimeManager;

import app.music.MusicController;
import app.util.AppNameResolver;
import app.util.LogFileHelper;

import java.util.List;

/**
 * Starts the process-wide parts once with the process, so that the activities, the notification
 * listener and the services find them ready.
 */
public class WizApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up first so that later steps, such as the media-session failure below, can write to
        // the log.
        LogFileHelper.initialize(this);
        LogFileHelper.trimOldLogs();
        AppNameResolver.init(this);
        Utils.init(this);
        BluetoothConnector.initConnector(this);
        TimeManager.getInstance().init(this);
        TimeTickTaskManager.Companion.initialize(this);
        PersistNotificationManager.getInstance().init(this);
        LockerService.Companion.start(this);
        MusicController music = MusicController.getInstance();
        music.context = this;
        music.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        followMediaSessions(music);
    }

    /**
     * The active sessions can be read only while NotificationCollectorService is an enabled
     * listener; until then the controller stays null.
     */
    private void followMediaSessions(MusicController music) {
        MediaSessionManager sessions = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        ComponentName listener = new ComponentName(this, NotificationCollectorService.class);
        // Each change replaces the controller with the first session, or with null when none is
        // active.
        MediaSessionManager.OnActiveSessionsChangedListener onChanged = controllers -> music.mediaController = firstOf(controllers);
        try {
            // The listener only reports later changes, so it is called once with the sessions that
            // are active now.
            onChanged.onActiveSessionsChanged(sessions.getActiveSessions(listener));
            sessions.addOnActiveSessionsChangedListener(onChanged, listener);
        } catch (SecurityException e) {
            LogFileHelper.logErrorToFile("WizApplication", "media sessions: " + e);
        }
    }

    private static MediaController firstOf(List<MediaController> controllers) {
        // Null or empty gives null; [A, B] gives A.
        return controllers == null || controllers.isEmpty() ? null : controllers.get(0);
    }
}
