/*
 * Builds and posts one status-bar notification that opens MainActivity when tapped, through a
 * lazily created singleton. init must run first, because it stores the context and
 * NotificationManager, creates the PendingIntent and, on Android O and later, registers the
 * "WearAssistant" channel. Every other method reads that state. handleNotification rebuilds the
 * Notification into the shared field and posts it under ID. The no-argument getNotification
 * returns the stored instance, building and posting one first if none exists yet.
 */
package com.obtatix.wiz_app.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;

import com.kst.microhandy08.R;
import com.obtatix.wiz_app.MainActivity;

/**
 * 前台notification工具类
 */
@Keep
public class PersistNotificationManager {
    /**
     * Holds the single instance. getInstance creates it on first use and never replaces it.
     */
    private static PersistNotificationManager mInstance;
    /**
     * Every post uses this ID, so each notify call replaces the notification already shown rather
     * than adding another.
     */
    public static int ID = 101;
    // 前台进程Notification
    private Notification notification;
    // 服务开启Activity
    private PendingIntent pendingIntent;
    /**
     * Both this field and manager stay null until init runs, so calling a build or post method
     * before init throws a NullPointerException.
     */
    private Context mContext;
    private NotificationManager manager;
    private static String TAG = "PersistNotificationManager";

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops a second instance when two threads pass the outer check together.
     */
    public static PersistNotificationManager getInstance() {
        if (mInstance == null) {
            synchronized (PersistNotificationManager.class) {
                if (mInstance == null) {
                    mInstance = new PersistNotificationManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Builds the notification and stores it in the notification field without posting it.
     */
    public void getNotification(String steps, String calories, String distance, boolean isUnitKm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one registered in init, or the system will not display
            // the notification on O and later.
            notification = new NotificationCompat.Builder(mContext, "WearAssistant")
                    .setContentTitle("正在运行")
                    .setContentText("左滑可关闭应用通知")
                    .setSmallIcon(R.mipmap.app_icon)
                    .setWhen(System.currentTimeMillis())
                    .setSound(null)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.app_icon))
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            // Before O there are no channels, so the builder takes only the context and sets
            // defaults directly.
            notification = new Notification.Builder(mContext).
                    setContentTitle("")
                    .setContentText("")
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setSound(null)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.app_icon))
                    .setContentIntent(pendingIntent)
                    .build();
        }
    }

    /**
     * Rebuilds before posting, so each call shows a fresh notification under the same ID.
     */
    public void handleNotification(String steps, String calories, String distance, boolean isUnitKm) {
        getNotification(steps, calories, distance, isUnitKm);
        manager.notify(ID, notification);
    }


    public void init(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.mContext = context;
        // 获取启动Activity的Intent
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setComponent(new ComponentName(context, MainActivity.class));
        // Apps targeting Android 12 (S) or later must state a mutability flag, so the immutable
        // flag is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this.mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            // On older versions the one-shot flag lets the intent be sent only once.
            pendingIntent = PendingIntent.getActivity(this.mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }


        // Registering a channel id that already exists does not change its importance, so calling
        // init again leaves the existing settings in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("WearAssistant", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * The first call also posts the notification, as a side effect of handleNotification, using
     * placeholder zero values.
     */
    public Notification getNotification() {
        if (notification == null) {
            handleNotification("0", "0", "0", true);
        }
        return notification;
    }

}
