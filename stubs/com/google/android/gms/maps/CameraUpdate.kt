package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

/** Stand-in (see GoogleMap): a move of the camera. */
class CameraUpdate internal constructor(internal val apply: (CameraPosition) -> CameraPosition)

/** Stand-in (see GoogleMap): the camera moves. */
object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(target: LatLng, zoom: Float) = CameraUpdate { CameraPosition(target, zoom, it.tilt, it.bearing) }
}
