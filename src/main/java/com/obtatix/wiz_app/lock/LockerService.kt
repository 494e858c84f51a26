/*
 * The service's lifetime bounds one LockerReceiver registration. onCreate registers the receiver
 * for power-connected, screen-off and screen-on broadcasts, and onDestroy unregisters it.
 * onStartCommand does no work and returns START_STICKY, so the system may recreate the service
 * after killing it, which runs onCreate again. Binding is not supported, and the companion start
 * method launches the service.
 */
package com.obtatix.wiz_app.lock

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

class LockerService : Service() {
    private var receiver: LockerReceiver? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    private fun startReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        receiver = LockerReceiver()
        registerReceiver(receiver, intentFilter)
    }

    private fun stopReceiver() {
        // The field is copied to a local so the null check and the unregister use the same
        // reference.
        val current = receiver
        if (current == null) {
            return
        }
        unregisterReceiver(current)
        // Clearing the field makes a repeated stop a no-op, because unregistering a receiver twice
        // throws.
        receiver = null
    }

    override fun onCreate() {
        super.onCreate()
        startReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopReceiver()
    }

    companion object {
        fun start(context: Context) {
            try {
                @SuppressLint("UnsafeImplicitIntentLaunch") val intent =
                    Intent(context, LockerService::class.java)
                intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
