/*
 * Reports nearby Wi-Fi networks. subscribe registers a receiver whose callback replaces the cached
 * scan results. onSnapshot turns that cache into network entries through ReefNetworkUtil, filters
 * them and puts them into the snapshot. Nothing is put when the permission is missing, the
 * WifiManager is null or Wi-Fi is off.
 */
package com.vk.reef.trackers

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import com.vk.reef.ReefStateSource
import com.vk.reef.dto.ReefSnapshot
import com.vk.reef.dto.WifiNetworksState
import com.vk.reef.utils.ReefLogger
import com.vk.reef.utils.ReefNetworkUtil
import com.vk.reef.utils.ReefPermissionsUtil
import com.vk.reef.utils.ReefWifiReceiver

internal class ReefWifiTracker(
    private val permissionsUtil: ReefPermissionsUtil,
    private val logger: ReefLogger,
    private val networkUtil: ReefNetworkUtil,
    private val wifiManager: WifiManager?
) : ReefStateSource {

    /**
     * Holds only the latest scan delivered by the receiver; it stays empty until subscribe has
     * been called and a scan has arrived.
     */
    private val scanResults = mutableListOf<ScanResult>()
    private var state = WifiNetworksState(emptyList())

    fun subscribe(context: Context) {
        val wifiReceiver = ReefWifiReceiver(
            permissionsUtil,
            logger
        ) { results ->
            logger.log("ReefWifiTracker.OnScanAvailable : current=${scanResults.size} new=${results.size}")

            // Clearing before addAll replaces the list rather than appending to it, so networks
            // from older scans do not linger.
            scanResults.clear()
            scanResults.addAll(results)
        }
        ReefWifiReceiver.register(wifiReceiver, context)
    }

    override fun onSnapshot(snapshot: ReefSnapshot) {
        if (!permissionsUtil.isGranted()) {
            return
        }

        // Networks with no signalLevel count as 0 and are dropped by the filter.
        if (wifiManager != null && wifiManager.isWifiEnabled) {
            // Keep only networks whose signal level is at least 0.6
            val res = networkUtil
                .getWifiNetworks(wifiManager, scanResults)
                .filter { (it.signalLevel ?: 0f) >= 0.6f }

            // The state is stored here but is only put into a snapshot when both checks above
            // pass.
            state = state.copy(wifiNetworks = res)
            snapshot.put(state.copy())
        }
    }
}
