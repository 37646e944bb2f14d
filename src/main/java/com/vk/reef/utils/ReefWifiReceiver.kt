/*
 * Receives Wi-Fi scan-completion broadcasts and, when Wi-Fi state may be read, passes the current
 * scan results to a callback. The companion registers a receiver for exactly that action.
 */
package com.vk.reef.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager

internal class ReefWifiReceiver(private val permissionsUtil: ReefPermissionsUtil,
                                private val logger: ReefLogger,
                                private val scanResultsCallback: (List<ScanResult>) -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any failure, including a thrown permission error, is logged rather than propagated out
        // of onReceive.
        try {
            if (permissionsUtil.canReadWifiState()) {
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == intent.action) {
                    val wifiManager = context.wifiManager()
                    // If no WifiManager is obtained, the callback is silently skipped.
                    wifiManager?.let { scanResultsCallback(it.scanResults) }
                }
            }
        } catch (throwable: Throwable) {
            logger.logError("Failed to read wifi state:", throwable)
        }
    }

    companion object {

        /**
         * Registers only for the scan-results action; unregistering is left to the caller.
         */
        fun register(wifiReceiver: ReefWifiReceiver, context: Context) {
            val wifiScanResultsIntentFilter = IntentFilter()
            @Suppress("deprecation")
            wifiScanResultsIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            context.registerReceiver(wifiReceiver, wifiScanResultsIntentFilter)
        }
    }
}
