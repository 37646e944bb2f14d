package com.google.android.gms.maps.model

/** Stand-in (see GoogleMap): where the map's camera looks, how near, tilted and turned. */
data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float, @JvmField val tilt: Float, @JvmField val bearing: Float)
