package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

/** Stand-in for the map view (see GoogleMap): an empty frame whose map is ready once it is created. */
open class MapView(context: Context, options: GoogleMapOptions = GoogleMapOptions()) : FrameLayout(context) {
    private val map = GoogleMap(this, options.camera)
    private var created = false
    private val waiting = ArrayList<OnMapReadyCallback>()

    fun onCreate(state: Bundle?) {
        created = true
        waiting.forEach { it.onMapReady(map) }
        waiting.clear()
    }

    fun onResume() {}

    fun getMapAsync(callback: OnMapReadyCallback) = if (created) post { callback.onMapReady(map) } else waiting.add(callback).let { Unit }
}
