package com.vk.reef.dto.network

/**
 * Signal information relative to LTE network.
 */
data class ReefSignalLteDetails(
  val rssnr: Int? = null,
  val cqi: Int? = null,
  val rsrp: Int? = null,
  val rsrq: Int? = null,
  val rssi: Int? = null,
  val timingAdvance: Int? = null
)
