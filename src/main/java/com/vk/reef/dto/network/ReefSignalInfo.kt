package com.vk.reef.dto.network

import com.vk.reef.dto.network.g.ReefReflectionSignalStrengthInfo

/**
 * Wraps information about your device network signal.
 */
data class ReefSignalInfo(
  /**
   * Value of Signal strength relative to asuLevel or null if unknown.
   */
  val asuLevel: Int? = null,
  /**
   * Value of Signal strength level or null if unknown.
   */
  val level: Int? = null,
  /**
   * Value of Signal strength in dBm or null if unknown.
   */
  val dbm: Int? = null,
  val reflectionInfo: ReefReflectionSignalStrengthInfo? = null,
  val lteDetails: ReefSignalLteDetails? = null,
  val gsmDetails: ReefSignalGsmDetails? = null
)
