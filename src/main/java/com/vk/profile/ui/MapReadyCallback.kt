/*
 * Adapts a Kotlin function to OnMapReadyCallback so that a lambda can be passed to getMapAsync.
 */
package com.vk.profile.ui

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

internal class MapReadyCallback(private val functions: (GoogleMap) -> Unit): OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) = functions(googleMap)
}
