/*
 * Lazily builds one process-wide manager. It registers a receiver for the once-a-minute
 * ACTION_TIME_TICK broadcast on the application context and forwards each tick to
 * DeviceController.onTimeChanged. initialize is synchronized, and only the first call builds and
 * registers; later calls do nothing. Nothing here unregisters the receiver.
 */
package com.obtatix.wiz_app.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.util.LogFileHelper
import app.util2.DeviceController

public class TimeTickTaskManager(context: Context)  {

    private val appContext: Context = context.applicationContext

    private val mTimeChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogFileHelper.debugToFile(tag, "mTimeChangeReceiver ")
            DeviceController.onTimeChanged()
        }
    }

    /**
     * 监听分钟变化
     */
    private fun registerTimeTickReceiver(context: Context) {
        val timeTickFilter = IntentFilter()
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK)
        // ACTION_TIME_TICK reaches only receivers registered in code, not ones declared in the
        // manifest.
        context.registerReceiver(mTimeChangeReceiver, timeTickFilter)
    }

    companion object {
        @Volatile
        private var instance: TimeTickTaskManager? = null

        var tag = "TimeTickTaskManager"
        @Synchronized
        fun initialize( context: Context) {
            // A second registration is prevented here, because the instance is set before any
            // later caller can enter.
            if (instance == null) {
                val appContext = context.applicationContext
                val manager = TimeTickTaskManager(appContext)
                instance = manager
                manager.registerTimeTickReceiver(appContext)
            }
        }
    }
}
