/*
 * Unlike the library's animated renderer, it clears every marker on the map, not just its own,
 * each render.
 */
package com.google.maps.android.clustering.view

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager

/**
 * Stand-in (see ClusterItem): marks each cluster of two or more items with one marker and each other
 * item with its own, as the subclass sets their options up.
 */
open class DefaultClusterRenderer<T : ClusterItem>(context: Context, private val map: GoogleMap, manager: ClusterManager<T>) {
    private val clusterMarkers = HashMap<Cluster<T>, Marker>()

    open fun onBeforeClusterItemRendered(item: T, marker: MarkerOptions) {}

    open fun onBeforeClusterRendered(cluster: Cluster<T>, marker: MarkerOptions) {}

    /**
     * The library's default needs more than two items.
     */
    open fun shouldRenderAsCluster(cluster: Cluster<T>) = cluster.size >= 2

    fun getMarker(cluster: Cluster<T>): Marker? = clusterMarkers[cluster]

    internal fun render(clusters: List<Cluster<T>>) {
        map.clear()
        clusterMarkers.clear()
        for (cluster in clusters) {
            if (shouldRenderAsCluster(cluster)) {
                val options = MarkerOptions().position(cluster.position).also { onBeforeClusterRendered(cluster, it) }
                clusterMarkers[cluster] = map.addMarker(options).also { it.tag = cluster }
            } else for (item in cluster.items) {
                map.addMarker(MarkerOptions().position(item.position).also { onBeforeClusterItemRendered(item, it) }).tag = item
            }
        }
    }
}
