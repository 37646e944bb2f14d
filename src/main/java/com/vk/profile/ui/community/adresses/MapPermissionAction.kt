/*
 * Enables the map's my-location layer and tells the presenter that location was granted; it is
 * passed as the grant callback.
 */
package com.vk.profile.ui.community.adresses

class MapPermissionAction(private val callback: MapReadyCallback) : () -> Unit {
    override fun invoke() {
        callback.runner.fragment.googleMap?.isMyLocationEnabled = true
        callback.runner.fragment.presenter.onLocationGranted()
    }
}
