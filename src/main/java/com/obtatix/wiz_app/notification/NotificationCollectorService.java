/*
 * Listens to notifications posted and removed system-wide and turns each one into a
 * NotificationEvent. For a post, the event is wrapped in a timestamped NotificationMsgBean and
 * enqueued on the shared NotificationQueue. For a removal, an identical event is passed to
 * quickRemove. Notifications whose text is empty, or is neither a String nor a SpannableString,
 * are dropped on both paths. A post whose text form equals the previous post's text form is
 * skipped. Lifecycle callbacks only log, except onListenerDisconnected, which asks the system to
 * bind the listener again.
 */
package com.obtatix.wiz_app.notification;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.AppNameResolver;
import app.util.LogFileHelper;
import app.notification.NotificationQueue;

public class NotificationCollectorService extends NotificationListenerService {
    /**
     * Keeps the text form of the last enqueued event. It starts as an empty string so the
     * comparison never meets null. It belongs to this service instance.
     */
    @NonNull
    public String lastEventText = "";

    @Override
    public void onCreate() {
        super.onCreate();
        LogFileHelper.debugToFile("NotificationCollectorService",
                "NotificationCollectorService ---- onCreate ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogFileHelper.logErrorToFile("NotificationCollectorService",
                "NotificationCollectorService ---- onStartCommand ");
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onRebind(Intent intent) {
        LogFileHelper.logErrorToFile("NotificationCollectorService",
                "NotificationCollectorService ---- onRebind ");
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogFileHelper.logErrorToFile("NotificationCollectorService",
                "NotificationCollectorService ---- onDestroy ");
    }


    @Override
    public boolean onUnbind(Intent intent) {
        LogFileHelper.logErrorToFile("NotificationCollectorService",
                "NotificationCollectorService ---- onUnbind ");
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogFileHelper.logErrorToFile("NotificationCollectorService",
                "NotificationCollectorService ---- onBind ");
        return super.onBind(intent);

    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        LogFileHelper.logErrorToFile("NotificationCollectorService", "onListenerConnected");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        LogFileHelper.logErrorToFile("NotificationCollectorService", "onListenerDisconnected");
        //在API < 24的版本中，可以调用toggleNotificationListenerService()方法触发rebind
        ComponentName componentName = new ComponentName(this, NotificationCollectorService.class);

        // requestRebind exists only from API 24 (N), so older versions fall back to toggling the
        // component.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(componentName);
        } else {
            toggleNotificationListenerService(componentName);
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Skips posts without a Notification, because parseNotification reads its extras straight
        // away.
        if (sbn.getNotification() == null) {
            return;
        }
        parseNotification(sbn);
    }

    public final void parseNotification(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        LogFileHelper.debugToFile("NotificationCollectorService", "android native 收到通知消息");
        String pkg = sbn.getPackageName();
        // Bundle.getString returns the default "" when the title is missing or is not a String,
        // for example a spanned CharSequence.
        String ttl = extras.getString(Notification.EXTRA_TITLE, "");
        String ctn = "";
        try {
            Object contentTmp = extras.get(Notification.EXTRA_TEXT);
            LogFileHelper.debugToFile("NotificationCollectorService", "parseNotificationData  extra_text: --- " + contentTmp);

            // Only these two types fill ctn. Any other CharSequence leaves it empty, and the check
            // below then drops the notification.
            if (contentTmp instanceof String) {
                ctn = contentTmp.toString();
            } else if (contentTmp instanceof SpannableString) {
                ctn = contentTmp.toString();
            }
        } catch (Exception e) {
            LogFileHelper.logErrorToFile("NotificationCollectorService", "parseNotificationData-----" + e.getLocalizedMessage());
        }

        // TextUtils.isEmpty is true for both null and "", so notifications without text are never
        // enqueued.
        if (TextUtils.isEmpty(ctn)) {
            LogFileHelper.debugToFile("NotificationCollectorService", "content is empty, ignore!!");
            return;
        }

        // The same lookup as in onNotificationRemoved, so a removal matches the posted event.
        String appName = AppNameResolver.resolveAppName(pkg);
        LogFileHelper.debugToFile("NotificationCollectorService", "packageName-----" + pkg);
        LogFileHelper.debugToFile("NotificationCollectorService", "tickerText------" + sbn.getNotification().tickerText);
        LogFileHelper.debugToFile("NotificationCollectorService", "title-----" + ttl);
        LogFileHelper.debugToFile("NotificationCollectorService", "text-----" + ctn);
        NotificationEvent event = new NotificationEvent(pkg, ttl, ctn);
        event.app = appName;
        event.when = notification.when;
        // The text form below is the duplicate key. Because NotificationEvent.toString leaves out
        // when, a repost with the same package, title, text and app but a new when counts as a
        // duplicate. Only the previous event is remembered: the sequence A, B, A enqueues all
        // three.
        LogFileHelper.logErrorToFile("NotificationCollectorService", "event-----" + event.toString());
        //去除重复逻辑
        if (lastEventText.equals(event.toString())) return;

        lastEventText = event.toString();
        NotificationMsgBean bean = new NotificationMsgBean();
        bean.setEvent(event);
        // Posted beans carry the wall-clock time. Removal beans carry 0.
        bean.setTimeStamp(System.currentTimeMillis());

        NotificationQueue.getInstance().enqueue(bean);
    }

    /**
     * Repeats the parsing steps of parseNotification, so the event built here equals the posted
     * one field by field, including when.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        LogFileHelper.logErrorToFile("NotificationCollectorService",
                "remove-----" + sbn.getPackageName());
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        String pkg = sbn.getPackageName();
        String ttl = extras.getString(Notification.EXTRA_TITLE, "");
        String ctn = "";
        try {
            Object contentTmp = extras.get(Notification.EXTRA_TEXT);
            LogFileHelper.debugToFile("NotificationCollectorService", "onNotificationRemoved  extra_text: --- " + contentTmp);

            if (contentTmp instanceof String) {
                ctn = contentTmp.toString();
            } else if (contentTmp instanceof SpannableString) {
                ctn = contentTmp.toString();
            }
        } catch (Exception e) {
            LogFileHelper.debugToFile("NotificationCollectorService", "parseNotificationData-----" + e.getLocalizedMessage());
        }
        // A removal with empty text is ignored, matching the posting path, which never enqueued
        // such a notification.
        if (TextUtils.isEmpty(ctn)) {
            LogFileHelper.debugToFile("NotificationCollectorService", "content is empty, ignore!!");
            return;
        }

        String appName = AppNameResolver.resolveAppName(pkg);
        LogFileHelper.debugToFile("NotificationCollectorService",
                "remove packageName-----" + pkg);
        LogFileHelper.debugToFile("NotificationCollectorService",
                "remove tickerText------" + sbn.getNotification().tickerText);
        LogFileHelper.debugToFile("NotificationCollectorService",
                "remove title-----" + ttl);
        LogFileHelper.debugToFile("NotificationCollectorService",
                "remove text-----" + ctn);
        NotificationEvent event = new NotificationEvent(pkg, ttl, ctn);
        event.app = appName;
        event.when = notification.when;
        LogFileHelper.debugToFile("NotificationCollectorService",
                "remove notification-----" + event);
        NotificationMsgBean bean = new NotificationMsgBean();
        bean.setEvent(event);
        bean.setTimeStamp(0L);

        // lastEventText is not touched here. Only posts update it.
        NotificationQueue.getInstance().quickRemove(bean);


    }

    /**
     * Disables and re-enables the listener component so the system binds it again.
     */
    public final void toggleNotificationListenerService(ComponentName componentName) {
        LogFileHelper.logErrorToFile("NotificationCollectorService",
                "toggleNotificationListenerService() called");

        PackageManager pm = getPackageManager();

        // Disabling first and then enabling leaves the component enabled. DONT_KILL_APP keeps the
        // app process running across both changes.
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }


}
