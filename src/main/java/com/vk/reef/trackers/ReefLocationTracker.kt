/*
 * Adds at most one LocationState per snapshot. It adds nothing when the service is missing, the
 * permission is not held, or no provider has a cached fix.
 */
package com.vk.reef.trackers

import android.annotation.SuppressLint
import android.location.LocationManager
import com.vk.reef.ReefStateSource
import com.vk.reef.dto.LocationState
import com.vk.reef.dto.ReefSnapshot
import com.vk.reef.utils.ReefApplicationSettings
import com.vk.reef.utils.ReefPermissionsUtil

/** The newest last known location of the GPS, network and passive providers, when the app may read it. */
internal class ReefLocationTracker(
    private val locationManager: LocationManager?,
    settings: ReefApplicationSettings,
    private val permissionsUtil: ReefPermissionsUtil
) : ReefStateSource {

    /**
     * The lint warning is suppressed because permission is checked at run time through
     * permissionsUtil before any read.
     */
    @SuppressLint("MissingPermission")
    override fun onSnapshot(snapshot: ReefSnapshot) {
        if (locationManager == null || !permissionsUtil.canReadLocation()) {
            return
        }
        // Providers with no cached fix give null and drop out; the fix with the largest time wins.
        // For example, GPS at 1000 and network at 2000 gives the network fix.
        val location = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time } ?: return
        // Any provider name other than network or passive maps to GPS.
        val source = when (location.provider) {
            LocationManager.NETWORK_PROVIDER -> LocationState.Source.NETWORK
            LocationManager.PASSIVE_PROVIDER -> LocationState.Source.PASSIVE
            else -> LocationState.Source.GPS
        }
        // Accuracy and altitude become null when the fix lacks them; altitude is narrowed from
        // Double to Float.
        snapshot.put(LocationState(source, location.accuracy.takeIf { location.hasAccuracy() }, location.time,
            location.altitude.toFloat().takeIf { location.hasAltitude() }, location.latitude, location.longitude))
    }
}
