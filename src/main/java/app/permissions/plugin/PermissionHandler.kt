/*
 * Answers the Dart side's permission calls from one shared instance, made by getInstance.
 * startListening gives it a context and registers it on the channel, and setActivityBinding
 * supplies the activity that requests need. A status check answers at once. A request answers at
 * once when nothing is missing; otherwise it saves the reply and the statuses it has so far, and
 * onRequestPermissionsResult fills them in and sends them.
 */
package app.permissions.plugin

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * Answers the permission calls of the Dart side. A status is 1 for granted and 0 for denied. Only
 * one request can wait for the user at a time; its answer comes through onRequestPermissionsResult.
 */
class PermissionHandler private constructor() : PluginRegistry.RequestPermissionsResultListener,
  MethodChannel.MethodCallHandler {

  /**
   * The application context from startListening; checkPermissionStatus falls back to it when no
   * activity is bound.
   */
  private var context: Context? = null
  private var channel: MethodChannel? = null
  private var activity: Activity? = null

  // The request waiting for the user, and the answer so far: the ones already granted at 1, the
  // asked ones at 0 until the user grants them.
  private var pendingResult: MethodChannel.Result? = null
  private var pendingStatuses: MutableMap<String, Int>? = null

  companion object {
    private const val CHANNEL_NAME = "flutter.baseflow.com/permissions/methods"
    /**
     * onRequestPermissionsResult ignores results that carry any other request code.
     */
    private const val REQUEST_CODE = 24
    private const val GRANTED = 1
    private const val DENIED = 0

    /**
     * Volatile so that the double-checked creation in getInstance hands every thread a fully built
     * instance.
     */
    @Volatile
    private var instance: PermissionHandler? = null

    fun getInstance(): PermissionHandler {
      return instance ?: synchronized(this) {
        instance ?: PermissionHandler().also { instance = it }
      }
    }
  }

  fun startListening(context: Context, messenger: BinaryMessenger) {
    this.context = context
    channel = MethodChannel(messenger, CHANNEL_NAME).also {
      it.setMethodCallHandler(this)
    }
  }

  fun stopListening() {
    channel?.setMethodCallHandler(null)
    channel = null
  }

  fun setActivityBinding(binding: ActivityPluginBinding?) {
    activity = binding?.activity
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "checkPermissionStatus" -> checkPermissionStatus(call.arguments as? String, result)
      "requestPermissions" -> requestPermissions(call.arguments as? List<*>, result)
      else -> result.notImplemented()
    }
  }

  private fun checkPermissionStatus(permission: String?, result: MethodChannel.Result) {
    // Prefers the bound activity and falls back to the listening context.
    val current = activity ?: context
    // The argument is checked before the context, so a missing name is reported even when the
    // plugin is detached.
    if (permission == null) {
      result.error("ERROR_BAD_ARGUMENTS", "a permission name is required", null)
      return
    }
    if (current == null) {
      result.error("ERROR_NO_CONTEXT", "the plugin is not attached", null)
      return
    }
    result.success(statusOf(current, permission))
  }

  private fun requestPermissions(arguments: List<*>?, result: MethodChannel.Result) {
    if (pendingResult != null) {
      result.error("ERROR_ALREADY_REQUESTING_PERMISSIONS", "a permission request is already running", null)
      return
    }
    val current = activity
    if (current == null) {
      result.error("ERROR_NO_ACTIVITY", "no activity to ask the user from", null)
      return
    }
    // Non-string entries are dropped, and null arguments become an empty list, which is answered
    // at once with an empty map.
    val permissions = arguments?.filterIsInstance<String>() ?: emptyList()
    // Keeps the order in which Dart asked. Example: asking for CAMERA (already granted) and
    // RECORD_AUDIO gives {CAMERA: 1, RECORD_AUDIO: 0}, and only RECORD_AUDIO is asked.
    val statuses = LinkedHashMap<String, Int>()
    val missing = ArrayList<String>()
    for (permission in permissions) {
      val status = statusOf(current, permission)
      statuses[permission] = status
      if (status == DENIED) {
        missing.add(permission)
      }
    }
    if (missing.isEmpty()) {
      result.success(statuses)
      return
    }
    // While pendingResult is set, every other request is refused at the first check above.
    pendingResult = result
    pendingStatuses = statuses
    ActivityCompat.requestPermissions(current, missing.toTypedArray(), REQUEST_CODE)
  }

  /**
   * Answers the waiting request. A cancelled dialog gives empty arrays, and the asked ones stay at
   * 0.
   */
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ): Boolean {
    if (requestCode != REQUEST_CODE) {
      return false
    }
    // No request is waiting, so the result is left for other listeners.
    val result = pendingResult ?: return false
    // requestPermissions always sets this together with pendingResult; the empty map is only a
    // fallback.
    val statuses = pendingStatuses ?: LinkedHashMap()
    // Cleared before answering, so Dart can start a new request as soon as it gets this reply.
    pendingResult = null
    pendingStatuses = null
    for (i in permissions.indices) {
      // A permission with no matching entry in grantResults counts as denied.
      val granted = i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED
      statuses[permissions[i]] = if (granted) GRANTED else DENIED
    }
    result.success(statuses)
    return true
  }

  private fun statusOf(context: Context, permission: String): Int {
    return if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
      GRANTED
    } else {
      DENIED
    }
  }
}
