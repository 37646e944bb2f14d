/*
 * Turns a network description into a WifiConfiguration, adds it to the device's saved networks
 * and, when adding succeeds, connects to it.
 */
package com.vk.core.network.utils

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.vk.core.util.AppContextHolder

/** Adds Wi-Fi networks to the device's and connects to them. */
object NetworkWifiManager {
    /** encryption: WEP, WPA or nopass, as a code's WIFI: string names it. */
    class WifiNetwork(val ssid: String, val encryption: String?, val password: String?, val hidden: Boolean)

    @Suppress("DEPRECATION")
    fun addNetwork(network: WifiNetwork) {
        val config = WifiConfiguration().apply {
            // WifiConfiguration takes the SSID in quotes.
            SSID = "\"${network.ssid}\""
            hiddenSSID = network.hidden
            // Matched case-insensitively; an unknown or null encryption is set up as an open
            // network.
            when (network.encryption?.uppercase()) {
                "WEP" -> {
                    wepKeys[0] = "\"${network.password}\""
                    wepTxKeyIndex = 0
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                }
                "WPA", "WPA2" -> preSharedKey = "\"${network.password}\""
                else -> allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
        }
        val wifi = AppContextHolder.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val id = wifi.addNetwork(config)
        /**
         * addNetwork returns -1 on failure; enableNetwork with true also disables the other
         * networks.
         */
        if (id != -1) wifi.enableNetwork(id, true)
    }
}
