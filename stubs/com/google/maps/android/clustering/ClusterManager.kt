package com.google.maps.android.clustering

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import kotlin.math.floor
import kotlin.math.pow

/**
 * Stand-in (see ClusterItem): keeps the items and, on cluster() and each camera stop, groups those
 * within about 60 screen points of one another at the map's zoom, then has the renderer mark
 * them; a tap on an item's marker goes to the item's listener.
 */
class ClusterManager<T : ClusterItem>(context: Context, private val map: GoogleMap) : GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    private val items = ArrayList<T>()
    private var renderer: DefaultClusterRenderer<T>? = null
    private var itemListener: ((T) -> Boolean)? = null

    fun addItems(list: Collection<T>) = items.addAll(list)

    fun clearItems() = items.clear()

    fun setRenderer(renderer: DefaultClusterRenderer<T>) {
        this.renderer = renderer
    }

    fun setOnClusterItemClickListener(listener: (T) -> Boolean) {
        itemListener = listener
    }

    fun cluster() {
        // A cell is 60 points wide at the zoom: the world is 256 points at zoom 0.
        val cell = 360.0 / (256 * 2.0.pow(map.cameraPosition.zoom.toDouble())) * 60
        val clusters = items.groupBy { floor(it.position.latitude / cell) to floor(it.position.longitude / cell) }.values.map { Cluster(it) }
        renderer?.render(clusters)
    }

    override fun onCameraIdle() = cluster()

    override fun onMarkerClick(marker: Marker): Boolean {
        @Suppress("UNCHECKED_CAST")
        return when (val tag = marker.tag) {
            is Cluster<*>, null -> false
            else -> itemListener?.invoke(tag as T) ?: false
        }
    }
}
