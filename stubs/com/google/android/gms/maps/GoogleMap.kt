package com.google.android.gms.maps

import android.graphics.Bitmap
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Stand-in for the maps service's map (play-services-maps is not served, and no map is drawn
 * here): it keeps its camera, style, padding, settings and markers, reports itself loaded at
 * once, and its snapshot is the map view as it is drawn.
 */
class GoogleMap internal constructor(private val view: View, var cameraPosition: CameraPosition) {
    val uiSettings = UiSettings()
    val markers = ArrayList<Marker>()
    private var mapStyle: MapStyleOptions? = null
    private var padding = IntArray(4)
    var isMyLocationEnabled = false
    private var cameraIdleListener: OnCameraIdleListener? = null
    private var markerClickListener: OnMarkerClickListener? = null

    interface OnMapLoadedCallback {
        fun onMapLoaded()
    }

    interface SnapshotReadyCallback {
        fun onSnapshotReady(bitmap: Bitmap)
    }

    interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun setMapStyle(style: MapStyleOptions?): Boolean {
        mapStyle = style
        return true
    }

    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback?) = callback?.onMapLoaded()

    fun snapshot(callback: SnapshotReadyCallback) {
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        callback.onSnapshotReady(bitmap)
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.apply(cameraPosition)
        cameraIdleListener?.onCameraIdle()
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding = intArrayOf(left, top, right, bottom)
    }

    fun addMarker(options: MarkerOptions) = Marker(options).also { markers.add(it) }

    fun clear() = markers.clear()

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        cameraIdleListener = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    /** A tap on the marker, as the map would pass it on. */
    fun clickMarker(marker: Marker) = markerClickListener?.onMarkerClick(marker) ?: false
}
