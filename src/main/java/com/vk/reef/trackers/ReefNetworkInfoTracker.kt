/*
 * Builds a NetworkState for each snapshot from the connectivity and telephony services, and asks
 * the controller to send when connectivity changes. subscribe must be called before connectivity
 * changes can request sends; onSnapshot runs for every snapshot. Phone-state and cell reads are
 * guarded by permission checks. updatedAt is the only state carried from one snapshot to the next.
 */
package com.vk.reef.trackers

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import com.vk.reef.ReefStateSource
import com.vk.reef.SendRequestController
import com.vk.reef.dto.NetworkState
import com.vk.reef.dto.ReefRequestReason
import com.vk.reef.dto.ReefSnapshot
import com.vk.reef.dto.network.ReefNetworkType
import com.vk.reef.i.ReefNetworkCellInfoObserver
import com.vk.reef.utils.ReefLogger
import com.vk.reef.utils.ReefNetworkReceiver
import com.vk.reef.utils.ReefNetworkUtil
import com.vk.reef.utils.ReefPermissionsUtil

/**
 * The network of each snapshot: its type, the registered cells (followed by [networkCellInfoObserver]) and the
 * neighbour ones, roaming, SIMs and signal. A change of connectivity requests a send.
 */
@SuppressLint("MissingPermission")
internal class ReefNetworkInfoTracker(
    private val controller: SendRequestController,
    private val connectivityManager: ConnectivityManager?,
    private val telephonyManager: TelephonyManager?,
    private val networkCellInfoObserver: ReefNetworkCellInfoObserver,
    private val networkUtil: ReefNetworkUtil,
    private val permissionsUtil: ReefPermissionsUtil,
    private val logger: ReefLogger
) : ReefStateSource {

    /**
     * Time of the last change in registered cells; it stays null until the observer first reports
     * a change.
     */
    private var updatedAt: Long? = null

    /**
     * Each call registers another receiver on the given context.
     */
    fun subscribe(context: Context) {
        context.registerReceiver(ReefNetworkReceiver { connected ->
            logger.log("ReefNetworkInfoTracker: connected=$connected")
            // The reason is REACHABILITY_CHANGED whether the network connected or disconnected.
            controller.requestSend(this, ReefRequestReason.REACHABILITY_CHANGED)
        }, ReefNetworkReceiver.intentFilter)
    }

    override fun onSnapshot(snapshot: ReefSnapshot) {
        // Null when there is no manager or no active network.
        val capabilities = connectivityManager?.let { it.getNetworkCapabilities(it.activeNetwork) }
        // Anything but Wi-Fi, including no network at all, is treated as cellular.
        val transport = if (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
            NetworkCapabilities.TRANSPORT_WIFI
        } else {
            NetworkCapabilities.TRANSPORT_CELLULAR
        }
        // Without the phone-state permission this is null and is later passed on as
        // NETWORK_TYPE_UNKNOWN.
        val mobileType = telephonyManager?.takeIf { permissionsUtil.canReadPhoneState() }?.dataNetworkType
        // Without the cell permission or the telephony service the list is empty.
        val allCells = telephonyManager?.takeIf { permissionsUtil.canReadCellInfo() }?.allCellInfo.orEmpty()
        // Only registered cells go to the observer; a non-empty returned list means they changed,
        // so updatedAt is stamped.
        if (networkCellInfoObserver.onCellInfoChanged(allCells.filter { it.isRegistered }).isNotEmpty()) {
            updatedAt = System.currentTimeMillis()
        }
        // Read back from the observer after it has been updated with this snapshot's cells.
        val registered = networkCellInfoObserver.getCurrentCells()
        val cells = networkUtil.getCellInfoList(telephonyManager)
        // The first registered cell supplies lac or tac, and pci. Its area goes to tac for LTE and
        // to lac otherwise, so an LTE cell with area 512 gives tac=512 and lac=null.
        val primary = registered.firstOrNull()
        // neighbourCells keeps each cell that differs from every registered cell; with no
        // registered cells it holds all cells.
        snapshot.put(NetworkState(
            networkType = networkUtil.toNetworkType(transport, mobileType ?: TelephonyManager.NETWORK_TYPE_UNKNOWN),
            cells = cells,
            neighbourCells = cells.filter { cell -> registered.all { it.isDifferentCell(cell) } },
            registeredCells = registered,
            isRoaming = telephonyManager?.isNetworkRoaming == true,
            sims = networkUtil.getSimInfoList(),
            mobileDataState = networkUtil.toDataState(telephonyManager?.dataState),
            lac = primary?.area?.takeIf { primary.type != ReefNetworkType.LTE },
            tac = primary?.area?.takeIf { primary.type == ReefNetworkType.LTE },
            pci = primary?.pscPci,
            timestamp = System.currentTimeMillis(),
            updatedAt = updatedAt,
            operatorName = telephonyManager?.networkOperatorName,
            operatorCode = telephonyManager?.networkOperator,
            gsmSignalStrength = telephonyManager?.signalStrength?.let { networkUtil.toGsmSignalStrengthInfo(it) }
        ))
    }
}
