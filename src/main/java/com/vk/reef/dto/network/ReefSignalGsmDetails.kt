package com.vk.reef.dto.network

/**
 * Signal information relative to UMTS and GSM networks.
 */
data class ReefSignalGsmDetails(
  /**
   * Value of bit error rate or null if unknown.
   */
  val bitErrorRate: Int? = null,
  /**
   * Value of timing advance or null if unknown.
   */
  val timingAdvance: Int? = null
)
