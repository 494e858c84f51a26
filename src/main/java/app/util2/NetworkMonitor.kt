/*
 * Watches connectivity through NetworkUtils and passes changes to DeviceController, using one
 * shared instance from getInstance. Registering hooks two sources: status changes go to
 * NetworkListener, and Wi-Fi changes go to callback, which onNetworkChanged throttles using
 * lastTriggerTime.
 */
package app.util2

import app.util.LogFileHelper
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import kotlin.math.abs

class NetworkMonitor {

    val listener = NetworkListener()
    /**
     * The scan results passed in are ignored, so every Wi-Fi change goes through the throttle in
     * onNetworkChanged.
     */
    var callback: Utils.Consumer<NetworkUtils.WifiScanResults> = Utils.Consumer<NetworkUtils.WifiScanResults> {
        onNetworkChanged()
    }

    companion object {
        var TAG: String = "NetWorkManager"
        private var instance: NetworkMonitor? = null

        fun getInstance(): NetworkMonitor {
            // The second check inside the lock lets a caller that passed the first check reuse an
            // instance that another caller has just created.
            return instance ?: synchronized(this) {
                return instance ?: NetworkMonitor().also {
                    instance = it
                }
            }
        }
    }

    fun registerNetworkChangedListener() {
        LogFileHelper.logErrorToFile(TAG, "registerNetworkChangedListener")
        NetworkUtils.registerNetworkStatusChangedListener(listener)
        NetworkUtils.addOnWifiChangedConsumer(callback)
    }

    /**
     * The same listener and callback objects that register added are removed here, which is why
     * they are kept in fields.
     */
    fun unregisterNetworkChangedListener() {
        LogFileHelper.logErrorToFile(TAG, "unRegisterNetworkChangedListener")
        NetworkUtils.unregisterNetworkStatusChangedListener(listener)
        NetworkUtils.removeOnWifiChangedConsumer(callback)
    }

    var lastTriggerTime: Long = 0

    // ignores changes arriving within 3 seconds of the last handled one
    private fun onNetworkChanged() {
        // Because of abs, the gap stays positive even if the clock moves back. Example: with the
        // last change handled at 10,000 ms, a change at 12,500 gives 2,500 and is dropped, while
        // one at 13,001 is handled.
        val diff = abs(System.currentTimeMillis() - lastTriggerTime)
        if (diff > 3000) {
            lastTriggerTime = System.currentTimeMillis()
            DeviceController.onNetworkChanged()
        } else {
            LogFileHelper.logErrorToFile("WearHelper", "too often, ignore!!!")
        }

    }

    class NetworkListener : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onConnected(networkType: NetworkUtils.NetworkType?) {

            if (networkType != null) {
                DeviceController.reportNetworkType(networkType.name)
            }

        }

        /**
         * A disconnect calls DeviceController.onNetworkChanged directly, without the 3-second
         * throttle.
         */
        override fun onDisconnected() {
            DeviceController.onNetworkChanged()
            LogFileHelper.logErrorToFile("WearHelper", "onDisconnected")
            DeviceController.reportNetworkType("Disconnected")
        }

    }

}
