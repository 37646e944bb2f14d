package com.google.android.gms.maps

/** Stand-in (see GoogleMap): told when a map view's map is ready. */
interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}
