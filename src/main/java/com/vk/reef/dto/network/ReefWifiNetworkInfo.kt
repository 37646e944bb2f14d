package com.vk.reef.dto.network

/**
 * Wraps information about the Wi-Fi network.
 */
data class ReefWifiNetworkInfo(
  val isConnected: Boolean,
  val signalLevel: Float?,
  val level: Int?,
  val bssid: String?,
  val freq: Int?
) {
  /**
   * Empty companion, present so extension functions can be declared on
   * ReefWifiNetworkInfo.Companion.
   */
  companion object
}
