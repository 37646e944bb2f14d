package com.vk.reef.dto.network

/**
 * Wraps information on the device sim card.
 */
data class ReefSimInfo(
  val mcc: Int?,
  val mnc: Int?
)
