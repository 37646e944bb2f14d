/*
 * Holds seven nullable integer readings; each field may be null.
 */
package com.vk.reef.dto.network.g

internal data class ReefGsmSignalStrengthInfo(
    val gsmS: Int?,
    val bitE: Int?,
    val lteS: Int?,
    val lteR: Int?,
    val lteRq: Int?,
    val lteRssnr: Int?,
    val lteCqi: Int?
)
