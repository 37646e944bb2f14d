/*
 * Attaches the map only while the fragment is added: it reuses the SupportMapFragment in
 * address_map or commits a new one, then waits asynchronously for the map through
 * MapReadyCallback.
 */
package com.vk.profile.ui.community.adresses

import com.dalsaza.lite.R
import com.google.android.gms.maps.SupportMapFragment

class MapReadyRunner(val fragment: CommunityAddressesFragment) : Runnable {
    override fun run() {
        if (!fragment.isAdded) return
        val map = fragment.childFragmentManager.findFragmentById(R.id.address_map) as SupportMapFragment?
                ?: SupportMapFragment().also {
            fragment.childFragmentManager
                    .beginTransaction()
                    .replace(R.id.address_map, it)
                    .commit()
        }
        map.getMapAsync(MapReadyCallback(this))
    }
}
