/*
 * Sets the sheet peek height and map bottom padding when the addresses layout is shorter than the
 * root view, then always passes needsUpdate() to updateAddressState, unlike AddressViewAction's
 * conditional call.
 */
package com.vk.profile.ui.community.adresses

import android.view.View

class OldAddressInitializer(private val address: CommunityAddressesFragment.OLD_ADDRESS) : (View) -> Unit {
    override fun invoke(view: View) {
        val fragment = address.fragment
        if (fragment.rootView.measuredHeight - fragment.addressesLayout!!.measuredHeight > 0) {
            fragment.setPeekHeight(fragment.addressesLayout!!.measuredHeight)
            fragment.googleMap?.setPadding(0, 0, 0, fragment.mapPadding())
        }
        fragment.updateAddressState(address.needsUpdate())
    }
}
