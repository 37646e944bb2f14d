package com.google.android.gms.maps.model

/** Stand-in (see GoogleMap): a place on the map. */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
