package com.google.android.gms.maps.model

/** Stand-in (see GoogleMap): a marker to be put on the map. */
class MarkerOptions {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    var anchor = floatArrayOf(0.5f, 1f)
        private set
    var infoWindowAnchor = floatArrayOf(0.5f, 0f)
        private set

    fun position(position: LatLng) = apply { this.position = position }

    fun icon(icon: BitmapDescriptor?) = apply { this.icon = icon }

    fun anchor(u: Float, v: Float) = apply { anchor = floatArrayOf(u, v) }

    fun infoWindowAnchor(u: Float, v: Float) = apply { infoWindowAnchor = floatArrayOf(u, v) }
}

/** Stand-in (see GoogleMap): a marker on the map. */
class Marker internal constructor(options: MarkerOptions) {
    val position = options.position
    private var icon = options.icon
    var tag: Any? = null

    fun setIcon(icon: BitmapDescriptor?) {
        this.icon = icon
    }
}
