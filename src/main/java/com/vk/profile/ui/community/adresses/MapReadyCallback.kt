/*
 * Receives the ready map, stores it on the fragment, runs the fragment's map setup and the
 * presenter hook, then requests fine location permission.
 */
package com.vk.profile.ui.community.adresses

import android.Manifest
import com.dalsaza.lite.R

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.vk.permission.PermissionHelper

class MapReadyCallback(val runner: MapReadyRunner) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        runner.fragment.googleMap = map
        val fragment = runner.fragment
        fragment.initMap(fragment.googleMap)
        runner.fragment.presenter.onMapReady()
        // The request comes last because MapPermissionAction relies on googleMap already being
        // set.
        PermissionHelper.requestPermissions(runner.fragment.activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                -1, R.string.location_rationale_msg, MapPermissionAction(this))
    }
}
