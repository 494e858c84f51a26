package app.util2

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.service.notification.NotificationListenerService
import android.util.Base64
import app.util.AppNameResolver
import app.util.LogFileHelper
import com.blankj.utilcode.util.NetworkUtils
import com.obtatix.wiz_app.notification.NotificationCollectorService
import java.io.ByteArrayOutputStream

/**
 * Device-side helpers for WearPlugin, and the reports that go from here to the Dart side. Members
 * without a context parameter take the application context from AppNameResolver.
 */
object DeviceController {

    private const val TAG = "DeviceController"

    // WearPlugin's channelName; reports are named like the plugin's own routes.
    private const val CHANNEL_NAME = "plugins.flutter.io/android/FlutterMethodChannel"

    // What WifiInfo gives when the SSID is withheld (no location permission) or unknown.
    private const val UNKNOWN_SSID = "<unknown ssid>"

    private const val WAKE_TIMEOUT_MS = 3000L

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun getPhoneBrand(): String {
        return Build.BRAND
    }

    /**
     * Opens the launch activity of pkg as a new task. False when there is no context, the app
     * has no launch activity or it cannot be started.
     */
    fun startLaunchActivity(context: Context?, pkg: String): Boolean {
        if (context == null) {
            return false
        }
        val intent: Intent = context.packageManager.getLaunchIntentForPackage(pkg) ?: return false
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            LogFileHelper.logErrorToFile(TAG, "startLaunchActivity $pkg: $e")
            false
        }
    }

    /**
     * The current Wi-Fi SSID without quotes; "" when not on Wi-Fi or the system withholds it.
     */
    fun getWifiName(): String {
        val ssid: String? = try {
            NetworkUtils.getSSID()
        } catch (e: Exception) {
            LogFileHelper.logErrorToFile(TAG, "getWifiName: $e")
            null
        }
        if (ssid.isNullOrEmpty() || ssid == UNKNOWN_SSID) {
            return ""
        }
        return ssid
    }

    /**
     * The current wallpaper as PNG, Base64 without line breaks; "" when there is none or reading
     * it is not permitted.
     */
    fun getWallpaper(): String {
        val context = AppNameResolver.getContext() ?: return ""
        return try {
            val drawable = WallpaperManager.getInstance(context).drawable ?: return ""
            val bitmap = toBitmap(drawable) ?: return ""
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        } catch (e: Exception) {
            LogFileHelper.logErrorToFile(TAG, "getWallpaper: $e")
            ""
        } catch (e: LinkageError) {
            // WallpaperManager cannot even be loaded where the system's wallpaper classes are
            // incomplete (Robolectric 4.18 on SDK 35); that counts as no wallpaper.
            LogFileHelper.logErrorToFile(TAG, "getWallpaper: $e")
            ""
        }
    }

    private fun toBitmap(drawable: Drawable): Bitmap? {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        if (width <= 0 || height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Turns the screen on for a moment; the wake lock lets go by itself after the time-out.
     */
    @Suppress("DEPRECATION")
    fun wakeScreen() {
        val context = AppNameResolver.getContext() ?: return
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
        try {
            val wakeLock = powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "WearHelper:wakeScreen"
            )
            wakeLock.acquire(WAKE_TIMEOUT_MS)
        } catch (e: Exception) {
            LogFileHelper.logErrorToFile(TAG, "wakeScreen: $e")
        }
    }

    /**
     * Asks the system to bind NotificationCollectorService again, e.g. after it was killed while
     * notification access stayed granted.
     */
    fun enableNotificationListen(context: Context) {
        try {
            NotificationListenerService.requestRebind(
                ComponentName(context, NotificationCollectorService::class.java)
            )
        } catch (e: Exception) {
            LogFileHelper.logErrorToFile(TAG, "enableNotificationListen: $e")
        }
    }

    fun onNetworkChanged() {
        invokeOnDart("/network/onNetworkChanged", null)
    }

    fun reportNetworkType(type: String) {
        invokeOnDart("/network/networkType", type)
    }

    fun onTimeChanged() {
        invokeOnDart("/time/onTimeChanged", null)
    }

    fun setVirtualCallState(state: Int) {
        invokeOnDart("/notification/virtual_call_state", state)
    }

    /**
     * Channel calls must be made on the main thread, so a call from another thread is posted
     * there. Before WearPlugin is attached (or after it is detached) the channel is null and the
     * report is dropped.
     */
    private fun invokeOnDart(route: String, arguments: Any?) {
        val call = Runnable {
            WearPlugin.channel?.invokeMethod(CHANNEL_NAME + route, arguments)
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run()
        } else {
            mainHandler.post(call)
        }
    }
}
