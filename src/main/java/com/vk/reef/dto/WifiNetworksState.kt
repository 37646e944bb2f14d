package com.vk.reef.dto

import com.vk.reef.dto.network.ReefWifiNetworkInfo

/** The Wi-Fi networks of the last scan. */
data class WifiNetworksState(val wifiNetworks: List<ReefWifiNetworkInfo>) : ReefState(null)
