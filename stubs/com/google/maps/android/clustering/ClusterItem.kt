package com.google.maps.android.clustering

import com.google.android.gms.maps.model.LatLng

/**
 * Stand-in for android-maps-utils' clustering (it needs play-services-maps, which is not served;
 * see stubs/com/google/android/gms/maps): an item put on the map.
 */
interface ClusterItem {
    val position: LatLng

    fun getTitle(): String?

    fun getSnippet(): String?
}

/** Stand-in (see ClusterItem): items near one another on the map at its zoom. */
class Cluster<T : ClusterItem>(val items: List<T>) {
    val size get() = items.size

    val position get() = LatLng(items.map { it.position.latitude }.average(), items.map { it.position.longitude }.average())
}
