/*
 * Answers Flutter method calls sent over one MethodChannel and carries them out on the phone for
 * the Dart side. onAttachedToEngine creates the channel, installs this object as its handler and
 * keeps the application context; onDetachedFromEngine removes the handler and drops the channel.
 * onMethodCall matches each method name against the channel name plus a suffix and passes the work
 * to DeviceController, MainActivity, MusicController, NetworkMonitor, file helpers or the shell,
 * then replies through result. Only the notification list is read on a background executor and
 * answered later, from the main thread.
 */
package app.util2

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.util.Log
import app.music.MusicController
import app.notification.NotificationCenter
import app.util.LogFileHelper
import com.obtatix.wiz_app.MainActivity
import com.obtatix.wiz_app.lock.LockActivity
import com.obtatix.wiz_app.manager.PersistNotificationManager
import app.util.AppNameResolver
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class WearPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * This is null until onAttachedToEngine runs. Branches that use it through context?. then skip
     * their work, but most of them still reply.
     */
    var context: Context? = null
    val channelName: String = "plugins.flutter.io/android/FlutterMethodChannel"

    companion object {
        /**
         * The channel is held in the companion object, so all instances share it and other code
         * can reach it. Attaching sets it and detaching clears it back to null.
         */
        var channel: MethodChannel? = null
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Every method name handled below is built from channelName. The Dart side must therefore
        // open the channel under this exact name and add the matching suffix to each call.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, channelName)
        channel?.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    private fun sendNotificationList(result: MethodChannel.Result) {
        // Reads the notification list on the disk executor thread, then answers on the main
        // thread, where Flutter takes replies.
        val appNotifyBySearchType = NotificationCenter.getInstance().getNotifyBeans(context, 0)
        LogFileHelper.logErrorToFile("WearHelper", "appNotifyBySearchType.size: ${appNotifyBySearchType.size}")
        // The reply is a JSON object with a single "data" key that holds the list Gson serialised,
        // for example {"data":[...]}. An empty list still produces a valid object.
        val json = Gson().toJson(mapOf(
            "data" to appNotifyBySearchType
        ))
        app.util.AppExecutors.getInstance().mainThread.execute {
            replySuccess(result, json)
        }
    }

    private fun replySuccess(result: MethodChannel.Result, json: String) {
        result.success(json)
    }

    /**
     * The branches are tested in order and the first full-name match wins; an unknown name gets
     * notImplemented. Every branch except channel_notification replies before returning, unless
     * one of its steps throws first.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            call.method == channelName -> {
                // The bare channel name acts as an echo. For example, the arguments "x" are
                // answered with "Hello, x".
                result.success("Hello, ${call.arguments}")
                LogFileHelper.debugToFile("Android", "call name: ${call.method}, call arguments: ${call.arguments}")
            }
            call.method == channelName + "/channel_notification" -> {
                LogFileHelper.logErrorToFile("WearHelper", "onMethodCall: ${call.method}, arguments: ${call.arguments} ")
                // Reading notifications is kept off the calling thread; the result is answered
                // later, on the main thread.
                AppExecutors.getInstance().diskExecutor.execute {
                    sendNotificationList(result)
                }
            }
            call.method == channelName + "/open_notification_permission" -> {
                context?.let {
                    AppNameResolver.requestNotificationListenerSetting(it)
                }
                // The reply is sent even when context is null and no settings screen was
                // requested.
                result.success(null)
            }
            call.method == channelName + "/query_phone_brand" -> {
                result.success(DeviceController.getPhoneBrand())
            }
            call.method == channelName + "/android_sdk_version" -> {
                result.success(Build.VERSION.SDK_INT)
            }
            call.method == channelName + "/start_launch_activity" -> {
                // The value is turned into text through a string template, so a missing "pkg"
                // argument reaches startLaunchActivity as the four-letter string "null".
                val pkg: String = "${call.argument<Any>("pkg")}"
                result.success(DeviceController.startLaunchActivity(context, pkg))
            }
            call.method == channelName + "/get_wifi_name" -> {
                val wifiName: String = DeviceController.getWifiName()
                LogFileHelper.logErrorToFile("WearHelper", "onMethodCall get_wifi_name name is: $wifiName")
                result.success(wifiName)
            }
            call.method == channelName + "/get_wall_pager" -> {
                val wallpaper: String = DeviceController.getWallpaper()
                LogFileHelper.logErrorToFile("WearHelper", "onMethodCall get wall pager  is: ${wallpaper.length}")
                result.success(wallpaper)
            }
            call.method == channelName + "/test" -> {
                val lockIntent = Intent(context, LockActivity::class.java).apply {
                    // Because context is the application context rather than an Activity, Android
                    // needs FLAG_ACTIVITY_NEW_TASK to start LockActivity from it.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context?.startActivity(lockIntent)
                result.success(null)
            }
            call.method == channelName + "/notification/moveToFront" -> {
                // move app from background to front
                LogFileHelper.logErrorToFile("WearHelper", "------------------moveToFront-----------")
                MainActivity.moveToFront()
                result.success(null)
            }
            call.method == channelName + "/notification/moveToBack" -> {
                // move app from foreground to the background
                LogFileHelper.logErrorToFile("WearHelper", "--------------moveToBack---------------")
                MainActivity.moveToBack()
                result.success(null)
            }
            call.method == channelName + "/notification/lock_virtual_call" -> {
                LogFileHelper.logErrorToFile("WearHelper", "--------------lock virtual call---------------")
                MainActivity.lockScreen()
                // The state passed is 0 when the screen is locked and 1 otherwise.
                DeviceController.setVirtualCallState(if (ScreenUtils.isScreenLock()) 0 else 1)
                result.success(null)
            }
            call.method == channelName + "/notification/handle_lock" -> {
                LogFileHelper.logErrorToFile("WearHelper", "--------------handle lock---------------")
                // lockScreen runs here only when ScreenUtils reports that the screen is already
                // locked; otherwise the call just replies.
                if (ScreenUtils.isScreenLock()) {
                    MainActivity.lockScreen()
                }
                result.success(null)
            }
            call.method == channelName + "/notification/move_record_file" -> {
                LogFileHelper.logErrorToFile("WearHelper", "--------------move record file---------------")
                // The arguments must be a String path, or the cast throws before any reply is
                // sent.
                val sourcePath: String = call.arguments as String
                // Only the part after the last "files/" is kept. For example,
                // "/data/x/files/rec/a.wav" yields "rec/a.wav", so any subfolder is kept under the
                // destination. A path without "files/" is used whole.
                val fileName: String = sourcePath.split("files/").run {
                    this[size - 1]
                }
                // This places the file under the same Recorders/watch folder that
                // create_record_dir makes. The reply is the Boolean that FileUtils.move returns.
                val destPath: String = "${PathUtils.getExternalStoragePath()}/Recorders/watch/$fileName"
                LogFileHelper.logErrorToFile("WearHelper", "sourcePath: $sourcePath ,   destPath: $destPath ")
                result.success(FileUtils.move(sourcePath, destPath))
            }
            call.method == channelName + "/notification/create_record_dir" -> {
                val destPath: String = "${PathUtils.getExternalStoragePath()}/Recorders/watch"
                LogFileHelper.logErrorToFile("WearHelper", "--------------create record dir---------------: $destPath")
                // The result of creating the folder is discarded, and the reply is an empty string
                // either way.
                FileUtils.createOrExistsDir(destPath)
                result.success("")
            }
            call.method == channelName + "/notification/enforce_move_to_back" -> {
                LogFileHelper.logErrorToFile("WearHelper", "--------------enforce move to back--------------")
                MainActivity.enforceMoveToBack()
                result.success(null)
            }
            call.method == channelName + "/notification/set_calling_state" -> {
                // The arguments must be a Boolean; any other type makes the cast throw.
                val callingState = call.arguments as Boolean
                LogFileHelper.logErrorToFile("WearHelper", "--------------set calling state: $callingState--------------")
                MainActivity.setCallingState(callingState)
                result.success(null)
            }
            call.method == channelName + "/notification/wake_screen" -> {
                LogFileHelper.logErrorToFile("WearHelper", "--------------wake screen--------------")
                DeviceController.wakeScreen()
                result.success(null)
            }
            call.method == channelName + "/notification/save_picture_to_album" -> {
                LogFileHelper.logErrorToFile("WearHelper", "--------------save picture to album--------------")
                val filePath: String = call.arguments as String
                // Only the last path segment is kept. For example, "a/b/c.jpg" gives "c.jpg", and
                // a path without "/" is used as it is.
                val fileName: String = filePath.split("/").run {
                    this[size - 1]
                }
                // The result of the move is not checked: the scan below runs on the destination
                // path either way, and the reply is null whatever the outcome.
                FileUtils.move(filePath, "${PathUtils.getExternalDcimPath()}/Camera/$fileName")
                // When the scan finishes, onMediaScanned receives the scanned path and its content
                // URI.
                MediaScannerConnection.scanFile(
                    context, arrayOf("${PathUtils.getExternalDcimPath()}/Camera/$fileName"), null,
                    this::onMediaScanned
                )
                result.success(null)
            }
            call.method == channelName + "/notification/install_apk" -> {
                LogFileHelper.logErrorToFile("WearHelper", "--------------install apk--------------")
                val apkPath: String = call.arguments as String
                // The reply is sent right after installApp is called and does not wait for the
                // installation.
                AppUtils.installApp(apkPath)
                result.success(null)
            }
            call.method == channelName + "/notification/have_apk" -> {
                LogFileHelper.logErrorToFile("WearHelper", "--------------have apk--------------")
                val apkPath: String = call.arguments as String
                // The reply is true or false depending on whether a file exists at the given path.
                result.success(FileUtils.isFileExists(apkPath))
            }
            call.method == channelName + "/notification/file_md5" -> {
                Log.e("WearHelper", "--------------file md5--------------")
                val apkPath: String = call.arguments as String
                // The reply is the digest string that FileUtils computes for the file at the given
                // path.
                result.success(FileUtils.getFileMD5ToString(apkPath))
            }
            call.method == channelName + "/notification/notification_listen_worked" -> {
                Log.e("WearHelper", "--------------notification listen work--------------")
                context?.let {
                    DeviceController.enableNotificationListen(it)
                }
                // The reply is always true, including when context is null and the enable call is
                // skipped.
                result.success(true)
            }
            call.method == channelName + "/notification/notification_persist" -> {
                // Each value is turned into text through a string template, so a missing argument
                // becomes "null". A missing isUnitKm defaults to true when it is passed below.
                val steps: String = "${call.argument<Any>("steps")}"
                val calories: String = "${call.argument<Any>("calories")}"
                val distance: String = "${call.argument<Any>("distance")}"
                val isUnitKm: Boolean? = call.argument<Boolean>("isUnitKm")
                Log.e(
                    "WearHelper", "steps = $steps ; calories: $calories ; distance: $distance ; isUnitKm: $isUnitKm"
                )
                PersistNotificationManager.getInstance().handleNotification(
                    steps, calories, distance, isUnitKm ?: true
                )
                result.success(null)
            }
            call.method == channelName + "/notification/get_music_init" -> {
                MusicController.getInstance().reportCurrentMusicInfo()
                result.success(null)
            }
            call.method == channelName + "/notification/music_play" -> {
                MusicController.getInstance().play()
                result.success(null)
            }
            call.method == channelName + "/notification/music_pause" -> {
                MusicController.getInstance().pause()
                result.success(null)
            }
            call.method == channelName + "/notification/music_next" -> {
                MusicController.getInstance().next()
                result.success(null)
            }
            call.method == channelName + "/notification/music_previous" -> {
                MusicController.getInstance().previous()
                result.success(null)
            }
            call.method == channelName + "/notification/max_volume" -> {
                // Both volume queries reply with the value that MusicController returns; nothing
                // is changed.
                result.success(MusicController.getInstance().getMaxVolume())
            }
            call.method == channelName + "/notification/current_volume" -> {
                result.success(MusicController.getInstance().getVolume())
            }
            call.method == channelName + "/notification/volume_up" -> {
                MusicController.getInstance().volumeUp()
                result.success(null)
            }
            call.method == channelName + "/notification/volume_down" -> {
                MusicController.getInstance().volumeDown()
                result.success(null)
            }
            call.method == channelName + "/notification/take_picture" -> {
                // Sends key event 24 through a shell command; the reply carries no value.
                Runtime.getRuntime().exec("input keyevent 24")
                result.success(null)
            }
            call.method == channelName + "/notification/switch_is_off" -> {
                MusicController.getInstance().reportEmptyMusicInfo()
                result.success(null)
            }
            call.method == channelName + "/network/registerNetworkChangedListener" -> {
                // Both network branches act on the single NetworkMonitor instance, so a later
                // unregister removes exactly what register added.
                NetworkMonitor.getInstance().registerNetworkChangedListener()
                result.success(null)
            }
            call.method == channelName + "/network/unRegisterNetworkChangedListener" -> {
                NetworkMonitor.getInstance().unregisterNetworkChangedListener()
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    private fun onMediaScanned(path: String?, uri: Uri?) {
        // The path argument is unused. The URI from the scan is broadcast, and the broadcast is
        // only sent when context is set.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = uri
        context?.sendBroadcast(intent)
    }

}
