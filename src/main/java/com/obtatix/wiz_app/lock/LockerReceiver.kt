/*
 * Logs every broadcast with a non-empty action. On screen-off, it subscribes the companion's
 * onScreenOff to the "ACTION_SCREEN_OFF" EventBus topic.
 */
package com.obtatix.wiz_app.lock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.util.LogFileHelper
import app.util2.EventBus

class LockerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // Broadcasts with a null or empty action return before anything is logged.
        if (TextUtils.isEmpty(action)) {
            return
        }

        LogFileHelper.logErrorToFile("LockReceiver", "onReceive---" + action)
        if (action == Intent.ACTION_SCREEN_OFF) {
            LogFileHelper.logErrorToFile("WearHelper", "onReceive: " + action)
            // This subscribes rather than publishes, and it runs again on every screen-off
            // broadcast.
            EventBus.subscribe("ACTION_SCREEN_OFF") { onScreenOff(it) }
        }
    }

    companion object {
        fun onScreenOff(s: String) {

        }

    }
}
