package com.vk.im.ui.components.msg_send.picker.location

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.vk.core.util.Screen
import com.vk.im.ui.views.adapter_delegate.ViewTypeDelegate

/** Stand-in for the messenger's location picker (not in this program): what its map's row tells. */
interface MapCallback {
    fun onMapMoved(lat: Double, lng: Double) {}

    fun onMapClick() {}

    fun onMyLocationClick() {}

    fun onMapTouchStart() {}

    fun onMapTouchEnd() {}

    fun isMapEnabled() = false

    fun isLocationEnabled() = false
}

/**
 * The map's row (the maps stand-in: no map is drawn) at the device's location with its marker, where
 * the map is enabled, and a button to the device's location where that is enabled; the map's
 * touches, taps and camera moves go to the callback.
 */
class MapViewTypeDelegate(private val inflater: LayoutInflater, private val callback: MapCallback) :
    ViewTypeDelegate<LocationStateItems>(LocationStateItems::class.java) {
    @SuppressLint("ClickableViewAccessibility")
    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val map = MapView(inflater.context).apply {
            onCreate(null)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(160))
            setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> callback.onMapTouchStart()
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> callback.onMapTouchEnd()
                }
                false
            }
            setOnClickListener { callback.onMapClick() }
        }
        val button = Button(inflater.context).apply {
            setText(R.string.vkim_my_location)
            setOnClickListener { callback.onMyLocationClick() }
        }
        return object : RecyclerView.ViewHolder(LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(map)
            addView(button)
        }) {}
    }

    override fun bind(holder: RecyclerView.ViewHolder, item: LocationStateItems) {
        val row = holder.itemView as LinearLayout
        val view = row.getChildAt(0) as MapView
        view.visibility = if (callback.isMapEnabled()) android.view.View.VISIBLE else android.view.View.GONE
        row.getChildAt(1).visibility = if (callback.isLocationEnabled()) android.view.View.VISIBLE else android.view.View.GONE
        view.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(map: GoogleMap) = bind(map, item)
        })
    }

    private fun bind(map: GoogleMap, item: LocationStateItems) {
        map.setOnCameraIdleListener(null)
        map.clear()
        item.location?.let {
            val at = LatLng(it.latitude, it.longitude)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(at, 15f))
            map.addMarker(MarkerOptions().position(at))
        }
        map.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
            override fun onCameraIdle() = callback.onMapMoved(map.cameraPosition.target.latitude, map.cameraPosition.target.longitude)
        })
    }
}
