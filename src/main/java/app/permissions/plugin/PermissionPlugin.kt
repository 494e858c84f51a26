/*
 * Wires Flutter plugin lifecycle callbacks to the shared PermissionHandler singleton. Engine
 * attach starts listening with the application context and binary messenger, and engine detach
 * stops it. Activity attach stores the binding and registers the handler for permission results,
 * while activity detach clears the binding.
 */
package app.permissions.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class PermissionPlugin: FlutterPlugin, ActivityAware {

  override fun onAttachedToActivity(activityPluginBinding: ActivityPluginBinding) {
    val permissionHandler = PermissionHandler.getInstance()
    permissionHandler.setActivityBinding(activityPluginBinding)
    // Registering the handler itself lets it receive this activity's permission request results.
    activityPluginBinding.addRequestPermissionsResultListener(permissionHandler)
  }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    val permissionHandler = PermissionHandler.getInstance()
    val context = binding.applicationContext
    val binaryMessenger = binding.binaryMessenger
    permissionHandler.startListening(context, binaryMessenger)
  }

  override fun onDetachedFromActivity() {
    val permissionHandler = PermissionHandler.getInstance()
    permissionHandler.setActivityBinding(null)
  }

  override fun onDetachedFromActivityForConfigChanges() {
    // A configuration change clears the binding exactly like a full detach until reattachment.
    onDetachedFromActivity()
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    val permissionHandler = PermissionHandler.getInstance()
    permissionHandler.stopListening()
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    // Reattachment repeats the normal attach, storing the new binding and registering the handler
    // again.
    onAttachedToActivity(binding)
  }

}
