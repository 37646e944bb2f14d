/*
 * Holds one location fix for a snapshot; each reading except the source may be null.
 */
package com.vk.reef.dto

/** The device's last known location. */
data class LocationState(
    val source: Source,
    val accuracy: Float?,
    val time: Long?,
    val altitude: Float?,
    val latitude: Double?,
    val longitude: Double?
) : ReefState(null) {
    enum class Source { GPS, NETWORK, PASSIVE }
}
