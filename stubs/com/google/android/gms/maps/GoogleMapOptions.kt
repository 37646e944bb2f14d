package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

/** Stand-in (see GoogleMap): how a map view starts: its camera, and whether it is a still (lite) map. */
class GoogleMapOptions {
    var camera = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        private set
    var liteMode = false
        private set
    var mapToolbarEnabled = true
        private set
    var zoomControlsEnabled = true
        private set

    fun camera(camera: CameraPosition) = apply { this.camera = camera }

    fun liteMode(lite: Boolean) = apply { liteMode = lite }

    fun mapToolbarEnabled(enabled: Boolean) = apply { mapToolbarEnabled = enabled }

    fun zoomControlsEnabled(enabled: Boolean) = apply { zoomControlsEnabled = enabled }
}
