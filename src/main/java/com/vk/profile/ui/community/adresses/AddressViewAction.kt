/*
 * Sizes the addresses sheet and map padding from measured view heights, hides the hint and
 * progress views, then refreshes address state when selected needs an update.
 */
package com.vk.profile.ui.community.adresses

import android.view.View

class AddressViewAction(private val selected: CommunityAddressesFragment.ADDRESSES_SELECTED) : (View) -> Unit {
    override fun invoke(view: View) {
        val fragment = selected.fragment
        // Skipped when the layout fills the root, e.g. 800 minus 800 is 0.
        if (fragment.rootView.measuredHeight - fragment.addressesLayout!!.measuredHeight > 0) {
            fragment.setPeekHeight(fragment.addressesLayout!!.measuredHeight)
            fragment.googleMap?.setPadding(0, 0, 0, fragment.mapPadding())
            fragment.hintView?.visibility = View.GONE
            fragment.progressView?.visibility = View.GONE
        }
        if (selected.needsUpdate()) {
            fragment.updateAddressState(selected.pendingAddresses())
        }
    }
}
