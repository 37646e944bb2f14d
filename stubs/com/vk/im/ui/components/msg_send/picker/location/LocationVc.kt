package com.vk.im.ui.components.msg_send.picker.location

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.geo.GeoLocation

/**
 * Stand-in for the messenger's location picker (not in this program): the view of its list, which
 * the picker fills (the device's location, places near it, loading, nothing found) and which tells
 * the picker's callback what the user does.
 */
abstract class LocationVc {
    var recyclerView: RecyclerView? = null

    abstract fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View

    abstract fun onDestroyView()

    abstract fun setExpandProgress(progress: Float)

    abstract fun setCurrentLocation(location: GeoLocation?)

    abstract fun setCallback(callback: ImLocationVc.Callback?)

    abstract fun showLocations(locations: List<GeoLocation>, isMenuHeaderEnabled: Boolean)

    abstract fun showNoResults(isMenuHeaderEnabled: Boolean)

    abstract fun showLoadMore(isMenuHeaderEnabled: Boolean)

    abstract fun showCurrentLocationNotSet()
}

/** Stand-in for the messenger's location picker (not in this program): what its list's view tells it. */
object ImLocationVc {
    interface Callback {
        fun onMapMoved(lat: Double, lng: Double)

        fun onMapClick()

        fun onMyLocationClick()

        fun onMapTouchStart()

        fun onMapTouchEnd()

        fun isMapEnabled(): Boolean

        fun isLocationEnabled(): Boolean

        fun onSearchRequested()

        /** The device's own location (id -1) or one without a place (-2). */
        fun onLocationClicked(location: GeoLocation)

        fun onLocationSelected(location: GeoLocation)
    }
}
