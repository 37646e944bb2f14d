package com.vk.profile.ui.community.adresses

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.vk.api.base.ApiUtils
import com.vk.api.groups.GroupsGetAddresses
import com.vk.core.util.Optional
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads a community's addresses (100 at most) for its addresses' screen and, once the user lets the
 * app know their place, tells the screen and its map where the user is.
 */
class CommunityAddressesPresenter(private val fragment: CommunityAddressesFragment) {
    private val disposables = CompositeDisposable()

    /** The addresses of the community; the one of the id is picked, and alone shows when single. */
    fun loadAddresses(groupId: Int, addressId: Int, single: Boolean) {
        fragment.progressView?.visibility = android.view.View.VISIBLE
        disposables.add(GroupsGetAddresses(groupId, 100).toUiObservable().subscribe({ list ->
            val selected = list.firstOrNull { it.id == addressId }
            selected?.let { fragment.showOldAddress(it) }
            fragment.setAddresses(if (single && selected != null) listOf(selected) else list, selected)
        }, {
            fragment.progressView?.visibility = android.view.View.GONE
            ApiUtils.showError(fragment.requireContext(), it)
        }))
    }

    fun onMapReady() = fragment.initMap(fragment.googleMap)

    fun onLocationGranted() {
        val location = lastLocation(fragment.requireContext())
        location?.let { fragment.setLocation(it) }
        disposables.add(Observable.just(Optional(location)).subscribe(LocationCameraUpdater<Any>(fragment.googleMap)))
    }

    /** The latest place any of the device's location providers knows. */
    @android.annotation.SuppressLint("MissingPermission")
    private fun lastLocation(context: Context): Location? {
        val manager = context.getSystemService(LocationManager::class.java) ?: return null
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    fun onDestroy() = disposables.clear()
}
