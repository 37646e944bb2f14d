/*
 * Converts Android Wi-Fi scan, cell, SIM, connectivity and traffic data into the Reef DTOs. Apart
 * from its injected collaborators the class keeps no state between calls. Permission checks gate
 * the cell and SIM reads. settings.sdkVersion() decides which platform fields are read and which
 * fall back to -1 or null. getCellInfoList passes each CellInfo through toCellInfo, which calls
 * toSignalInfo to build a one-element signal list and uses two reflection extractors for extra
 * cell and signal details.
 */
package com.vk.reef.utils

import android.annotation.SuppressLint
import android.net.NetworkCapabilities
import android.net.TrafficStats
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.SignalStrength
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.vk.reef.dto.network.ReefCellInfo
import com.vk.reef.dto.network.ReefMobileNetworkDataState
import com.vk.reef.dto.network.ReefNetworkType
import com.vk.reef.dto.network.ReefSignalGsmDetails
import com.vk.reef.dto.network.ReefSignalInfo
import com.vk.reef.dto.network.ReefSignalLteDetails
import com.vk.reef.dto.network.ReefSimInfo
import com.vk.reef.dto.network.ReefWifiNetworkInfo
import com.vk.reef.dto.network.g.ReefGsmSignalStrengthInfo

/**
 * Lint's missing-permission warning is suppressed for the whole class; getCellInfoList and
 * getSimInfoList check permissions at runtime through the permissions helper before touching
 * telephony data.
 */
@SuppressLint("MissingPermission")
internal class ReefNetworkUtil(private val permissions: ReefPermissionsUtil,
                               private val settings: ReefApplicationSettings,
                               private val subscriptionManager: SubscriptionManager?,
                               private val cellInfoExtractor: ReflectionCellInfoExtractor,
                               private val signalStrengthExtractor: ReflectionCellSignalStrengthExtractor) {

    /**
     * Each scan result is compared with the BSSID of the access point that is currently connected.
     * With no connection info that BSSID is empty, so a result matches only if its own BSSID is
     * also empty. A null results list yields an empty list.
     */
    fun getWifiNetworks(wifi: WifiManager, results: List<ScanResult>?): List<ReefWifiNetworkInfo> {
        val currentWifiInfo = wifi.connectionInfo
        val currentWifiBssid = currentWifiInfo?.bssid ?: ""
        return results?.map { toWifiNetworkInfo(it, currentWifiBssid) }.orEmpty()
    }

    /**
     * Returns an empty list without querying when cell-info permission is missing, and also when
     * the manager or its cell list is null; otherwise each entry is mapped through toCellInfo.
     */
    fun getCellInfoList(telephonyManager: TelephonyManager?): List<ReefCellInfo> {
        if (!permissions.canReadCellInfo()) {
            return emptyList()
        }
        val allCellInfo = telephonyManager?.allCellInfo
        return allCellInfo?.mapNotNull { this.toCellInfo(it) }.orEmpty()
    }

    fun getSimInfoList(): List<ReefSimInfo> {
        // Requires an SDK level above Lollipop (API 21) and phone-state permission. A null
        // subscription manager or a null list also gives an empty list. Null entries are dropped
        // before mapping to MCC/MNC pairs.
        if (settings.sdkVersion() > Build.VERSION_CODES.LOLLIPOP && permissions.canReadPhoneState()) {
            return subscriptionManager
                    ?.activeSubscriptionInfoList
                    ?.filterNotNull()
                    ?.map {
                        ReefSimInfo(
                                it.mcc,
                                it.mnc
                        )
                    } ?: emptyList()
        } else {
            return emptyList()
        }
    }

    private fun toWifiNetworkInfo(networkObject: ScanResult, connectedBssid: String): ReefWifiNetworkInfo {
        // Colons are removed from both BSSIDs before comparing, so "aa:bb" and "aabb" count as the
        // same network; the stored bssid is the colon-free form.
        val connectedId = stripColons(connectedBssid)
        val networkId = stripColons(networkObject.BSSID)
        // signalLevel buckets the raw RSSI into 10 levels (0 to 9) and divides by 10, giving 0.0
        // to 0.9; for example, bucket 7 becomes 0.7f.
        return ReefWifiNetworkInfo(
                isConnected = connectedId == networkId,
                signalLevel = WifiManager.calculateSignalLevel(networkObject.level, 10) / 10.0f,
                level = networkObject.level,
                bssid = networkId,
                freq = networkObject.frequency
        )
    }

    private fun stripColons(value: String): String = value.replace(":", "")

    /**
     * Dispatches on the concrete CellInfo subtype. GSM is typed as GPRS, WCDMA as WCDMA_UMTS, and
     * LTE as LTE using TAC as the area and ci as the cell id. CDMA gets only its type. Any other
     * subtype returns a default ReefCellInfo.
     */
    fun toCellInfo(cellInfo: CellInfo): ReefCellInfo {
        when (cellInfo) {
            is CellInfoGsm -> {
                // ARFCN needs API 24 (N), so rfcn is -1 on older levels; the int cell id is
                // widened to Long.
                return ReefCellInfo(
                        type = ReefNetworkType.GPRS,
                        mcc = cellInfo.cellIdentity.mcc,
                        mnc = cellInfo.cellIdentity.mnc,
                        area = cellInfo.cellIdentity.lac,
                        cellId = cellInfo.cellIdentity.cid.toLong(),
                        rfcn = if (settings.sdkVersion() >= Build.VERSION_CODES.N) cellInfo.cellIdentity.arfcn else -1,
                        reflectionCellInfo = cellInfoExtractor.extract(cellInfo),
                        signalList = listOf(toSignalInfo(cellInfo))
                )
            }

            is CellInfoWcdma -> {
                // UARFCN and PSC both need API 24; below that each is -1.
                return ReefCellInfo(
                        type = ReefNetworkType.WCDMA_UMTS,
                        mcc = cellInfo.cellIdentity.mcc,
                        mnc = cellInfo.cellIdentity.mnc,
                        area = cellInfo.cellIdentity.lac,
                        cellId = cellInfo.cellIdentity.cid.toLong(),
                        rfcn = if (settings.sdkVersion() >= Build.VERSION_CODES.N) cellInfo.cellIdentity.uarfcn else -1,
                        pscPci = if (settings.sdkVersion() >= Build.VERSION_CODES.N) cellInfo.cellIdentity.psc else -1,
                        reflectionCellInfo = cellInfoExtractor.extract(cellInfo),
                        signalList = listOf(toSignalInfo(cellInfo))
                )
            }

            is CellInfoLte -> {
                // EARFCN needs API 24 and bandwidth needs API 28 (P), each -1 when unavailable;
                // PCI is read on every level.
                return ReefCellInfo(
                        type = ReefNetworkType.LTE,
                        mcc = cellInfo.cellIdentity.mcc,
                        mnc = cellInfo.cellIdentity.mnc,
                        area = cellInfo.cellIdentity.tac,
                        cellId = cellInfo.cellIdentity.ci.toLong(),
                        rfcn = if (settings.sdkVersion() >= Build.VERSION_CODES.N) cellInfo.cellIdentity.earfcn else -1,
                        pscPci = cellInfo.cellIdentity.pci,
                        bandwidth = if (settings.sdkVersion() >= Build.VERSION_CODES.P) cellInfo.cellIdentity.bandwidth else -1,
                        reflectionCellInfo = cellInfoExtractor.extract(cellInfo),
                        signalList = listOf(toSignalInfo(cellInfo))
                )
            }

            is CellInfoCdma -> {
                // CDMA cells carry only the type; every other field keeps its constructor default.
                return ReefCellInfo(
                        type = ReefNetworkType.CDMA
                )
            }
        }
        // Reached for subtypes not handled above, so the result is never null.
        return ReefCellInfo()
    }

    /**
     * Reads the common asu, level and dbm values from the subtype's signal strength and adds
     * reflection-extracted details. Only GSM and LTE get subtype-specific detail objects. CDMA and
     * other subtypes return a default ReefSignalInfo.
     */
    fun toSignalInfo(cellInfo: CellInfo): ReefSignalInfo {
        when (cellInfo) {
            is CellInfoGsm -> {
                // apply makes the strength object the receiver, so asuLevel, level and dbm refer
                // to it and this is what the extractor receives; the return inside exits
                // toSignalInfo directly.
                cellInfo.cellSignalStrength.apply {
                    // Bit error rate requires API 29 (Q) and timing advance API 26 (O); below
                    // those levels each is null.
                    return ReefSignalInfo(
                            asuLevel = asuLevel,
                            level = level,
                            dbm = dbm,
                            reflectionInfo = signalStrengthExtractor.extract(this),
                            gsmDetails = ReefSignalGsmDetails(
                                    bitErrorRate = if (settings.sdkVersion() >= Build.VERSION_CODES.Q) bitErrorRate else null,
                                    timingAdvance = if (settings.sdkVersion() >= Build.VERSION_CODES.O) timingAdvance else null
                            )
                    )
                }
            }

            is CellInfoWcdma -> {
                cellInfo.cellSignalStrength.apply {
                    // WCDMA gets no extra detail object beyond the common fields.
                    return ReefSignalInfo(
                            asuLevel = asuLevel,
                            level = level,
                            dbm = dbm,
                            reflectionInfo = signalStrengthExtractor.extract(this)
                    )
                }
            }

            is CellInfoLte -> {
                cellInfo.cellSignalStrength.apply {
                    // RSSNR, CQI, RSRP and RSRQ require API 26 and RSSI requires API 29, each null
                    // below that; timingAdvance is read on every level.
                    return ReefSignalInfo(
                            asuLevel = asuLevel,
                            level = level,
                            dbm = dbm,
                            reflectionInfo = signalStrengthExtractor.extract(this),
                            lteDetails = ReefSignalLteDetails(
                                    rssnr = if (settings.sdkVersion() >= Build.VERSION_CODES.O) rssnr else null,
                                    cqi = if (settings.sdkVersion() >= Build.VERSION_CODES.O) cqi else null,
                                    rsrp = if (settings.sdkVersion() >= Build.VERSION_CODES.O) rsrp else null,
                                    rsrq = if (settings.sdkVersion() >= Build.VERSION_CODES.O) rsrq else null,
                                    rssi = if (settings.sdkVersion() >= Build.VERSION_CODES.Q) rssi else null,
                                    timingAdvance = timingAdvance
                            )
                    )
                }
            }
        }
        // Used for CDMA and for any subtype not listed above.
        return ReefSignalInfo()
    }


    /**
     * A Wi-Fi transport wins regardless of the mobile type. Otherwise the TelephonyManager network
     * type is mapped one-to-one; for example, a cellular transport with NETWORK_TYPE_LTE gives
     * LTE. Unlisted types such as HSPAP or NR fall through to UNKNOWN.
     */
    fun toNetworkType(networkTransportType: Int, mobileNetworkType: Int): ReefNetworkType =
            if (networkTransportType == NetworkCapabilities.TRANSPORT_WIFI) {
                ReefNetworkType.WIFI
            } else {
                when (mobileNetworkType) {
                    TelephonyManager.NETWORK_TYPE_GPRS           -> ReefNetworkType.GPRS
                    TelephonyManager.NETWORK_TYPE_EDGE           -> ReefNetworkType.EDGE
                    TelephonyManager.NETWORK_TYPE_UMTS           -> ReefNetworkType.WCDMA_UMTS
                    TelephonyManager.NETWORK_TYPE_CDMA           -> ReefNetworkType.CDMA
                    TelephonyManager.NETWORK_TYPE_EVDO_0         -> ReefNetworkType.CDMAEVDOREV0
                    TelephonyManager.NETWORK_TYPE_EVDO_A         -> ReefNetworkType.CDMAEVDOREVA
                    TelephonyManager.NETWORK_TYPE_HSDPA          -> ReefNetworkType.HSDPA
                    TelephonyManager.NETWORK_TYPE_HSUPA          -> ReefNetworkType.HSUPA
                    TelephonyManager.NETWORK_TYPE_EVDO_B         -> ReefNetworkType.CDMAEVDOREVB
                    TelephonyManager.NETWORK_TYPE_LTE            -> ReefNetworkType.LTE
                    TelephonyManager.NETWORK_TYPE_EHRPD          -> ReefNetworkType.EHRPD
                    else                                         -> ReefNetworkType.UNKNOWN
                }
            }

    /**
     * A null state, or any value other than the four listed constants, maps to DATA_UNKNOWN.
     */
    fun toDataState(dataConnectionState: Int?): ReefMobileNetworkDataState =
            when (dataConnectionState) {
                TelephonyManager.DATA_DISCONNECTED -> ReefMobileNetworkDataState.DATA_DISCONNECTED
                TelephonyManager.DATA_CONNECTING   -> ReefMobileNetworkDataState.DATA_CONNECTING
                TelephonyManager.DATA_CONNECTED    -> ReefMobileNetworkDataState.DATA_CONNECTED
                TelephonyManager.DATA_SUSPENDED    -> ReefMobileNetworkDataState.DATA_SUSPENDED
                else                               -> ReefMobileNetworkDataState.DATA_UNKNOWN
            }

    /**
     * Delegates parsing of the whole SignalStrength object to the reflection extractor.
     */
    fun toGsmSignalStrengthInfo(signalStrength: SignalStrength): ReefGsmSignalStrengthInfo =
            signalStrengthExtractor.extract(signalStrength)

    /**
     * Returns the device-wide count of bytes received since boot as reported by TrafficStats,
     * which is UNSUPPORTED (-1) where the device lacks support.
     */
    fun getTotalRxBytes(): Long = TrafficStats.getTotalRxBytes()

    /**
     * Counts packets received by the uid that settings reports for the app.
     */
    fun getUidRxPackets(): Long = TrafficStats.getUidRxPackets(settings.appUid())
}
