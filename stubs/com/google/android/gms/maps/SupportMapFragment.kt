/*
 * Unlike the library's, this fragment forwards only onCreate to its map view.
 */
package com.google.android.gms.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Stand-in for the map's fragment (see GoogleMap): it holds a map view. */
class SupportMapFragment : Fragment() {
    private var mapView: MapView? = null
    private val waiting = ArrayList<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MapView(inflater.context).also { view ->
            mapView = view
            view.onCreate(savedInstanceState)
            waiting.forEach { view.getMapAsync(it) }
            waiting.clear()
        }

    fun getMapAsync(callback: OnMapReadyCallback) {
        mapView?.getMapAsync(callback) ?: waiting.add(callback)
    }
}
