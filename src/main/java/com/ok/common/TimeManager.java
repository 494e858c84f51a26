/*
 * Watches the system clock and time zone, and on every change sends a date-sync packet over the
 * Bluetooth link. init must run first: it keeps the application context and registers one receiver
 * for both broadcasts. The receiver sends each broadcast through the static onTimeChanged to
 * sendTimeSync. sendTimeSync serializes a one-entry map to JSON, wraps it in a DataPacket and
 * hands it to SyncDataManager.
 */
package com.ok.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.bluetooth.util.DataPacket;
import app.util.LogFileHelper;

import com.google.gson.Gson;
import com.ok.connector.ble.SyncDataManager;

import java.util.HashMap;
import java.util.Map;

public class TimeManager {
    public Context appContext;
    public static TimeManager instance = null;

    /**
     * Builds the shared instance on first call. The second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static TimeManager getInstance() {
        if (instance == null) {
            synchronized (TimeManager.class) {
                if (instance == null) {
                    instance = new TimeManager();
                }
            }
        }
        return instance;
    }

    public TimeManager() {
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held by this long-lived singleton.
        appContext = context.getApplicationContext();
        registerTimeReceiver(appContext);
    }

    public final void registerTimeReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        TimeChangedReceiver timeChangedReceiver = new TimeChangedReceiver();
        // The receiver is not stored, so each call to init adds another registration, and one time
        // change then sends one sync per registration.
        context.registerReceiver(timeChangedReceiver, intentFilter);
    }

    public class TimeChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions lead to the same sync and differ only in the logged text.
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                LogFileHelper.debugToFile("TimeManager", "ACTION_TIMEZONE_CHANGED");
                TimeManager.onTimeChanged(TimeManager.this);
            } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                LogFileHelper.debugToFile("TimeManager", "ACTION_TIME_CHANGED");
                TimeManager.onTimeChanged(TimeManager.this);
            }
        }
    }

    public static void onTimeChanged(TimeManager manager) {
        manager.sendTimeSync();
    }

    public final void sendTimeSync() {
        Map map = new HashMap();
        map.put("sysUpFlag", "1");
        byte CMD_SYSTEM_EVENT = 0x31;
        byte FUNC_DATE = 0x11;
        // Gson turns the one-entry map into {"sysUpFlag":"1"}, which becomes the packet body.
        String jsonStr = new Gson().toJson(map);
        DataPacket packet = DataPacket.create(CMD_SYSTEM_EVENT, FUNC_DATE, jsonStr, 1);
        // send2DataEvent is marked @UiThread; a receiver registered without a Handler gets
        // onReceive on the main thread, so this path meets that rule.
        SyncDataManager.get().send2DataEvent(packet, 2);
    }
}
