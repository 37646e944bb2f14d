/*
 * Wraps a scanned Wi-Fi result: it displays the SSID and is always valid. Load adds a network
 * built from the SSID, encryption type, password and hidden flag through NetworkWifiManager, then
 * returns null.
 */
package com.vk.qrcode

import com.google.zxing.client.result.ParsedResult
import com.google.zxing.client.result.WifiParsedResult
import com.vk.core.network.utils.NetworkWifiManager
import io.reactivex.Observable

/**
 * Wi-Fi
 */
class WifiQrAction(result: ParsedResult) : QrAction(result) {

    /**
     * The cast fails at construction for any non-Wi-Fi result.
     */
    private val ssid: String = (result as WifiParsedResult).ssid

    override fun <T> load(): Observable<T?>? {
        result as WifiParsedResult
        val wifiConnection = NetworkWifiManager.WifiNetwork(
            result.ssid,
            result.networkEncryption,
            result.password,
            result.isHidden
        )
        NetworkWifiManager.addNetwork(wifiConnection)
        return null
    }

    override val type: QRTypes.Type get() = QRTypes.Type.WIFI
    override val displayText: String get() = ssid
    override val isValid: Boolean get() = true
}
