/*
 * Consumes an optional location and, when it is present and the map exists, moves the camera there
 * at zoom 13 without animation; an empty value or a null map does nothing.
 */
package com.vk.profile.ui.community.adresses

import android.location.Location

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.vk.core.util.Optional

import io.reactivex.functions.Consumer

class LocationCameraUpdater<T>(private val map: GoogleMap?) : Consumer<Optional<Location>> {
    override fun accept(location: Optional<Location>) {
        location.orNull()?.let {
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 13.0f))
        }
    }
}
