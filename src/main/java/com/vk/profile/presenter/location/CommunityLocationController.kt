package com.vk.profile.presenter.location

import androidx.fragment.app.Fragment
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.vk.dto.profile.Address
import com.vk.profile.adapter.items.AddressMapInfoItem
import com.vk.profile.presenter.CommunityPresenter
import java.lang.ref.WeakReference

/**
 * A community's place on its screen: whether the user let the app know theirs (the map shows then),
 * and the address the map shows.
 */
class CommunityLocationController(private val fragment: Fragment, private val presenter: CommunityPresenter) {
    private var holder: WeakReference<AddressMapInfoItem.MapHolder>? = null
    private var locationGranted = false
    private var selectedAddress: Address? = null

    fun setHolder(holder: WeakReference<AddressMapInfoItem.MapHolder>) {
        this.holder = holder
    }

    fun getActivity() = fragment.activity

    /** The community whose addresses the addresses' screen shows. */
    fun getAddressesInfo() = presenter.getProfile()!!

    fun isLocationGranted() = locationGranted

    fun setLocationGranted(granted: Boolean) {
        locationGranted = granted
    }

    fun getSelectedAddress() = selectedAddress

    /** The map shows the community: its main address. */
    fun onProfileBound(profile: ExtendedCommunityProfile) {
        selectedAddress = profile.mainAddress()
    }

    /** The user let the app know their place: the map shows at once. */
    fun onLocationPermissionGranted(profile: ExtendedCommunityProfile) {
        locationGranted = true
        onProfileBound(profile)
        holder?.get()?.refresh()
    }
}
