/*
 * Picks the community's location row from one of two sources. A place with a non-empty
 * placeAddress takes priority; otherwise the main address is used unless communityType is 35. Both
 * branches display CommunityExt.addressText and send an "addresses" event on click, but only the
 * place branch adds the "old" action and builds an Address from coordinates. The result is null
 * when neither source applies.
 */
package com.vk.profile.adapter.factory.info_items

import android.view.View

import com.vk.core.extensions.StringExt
import com.vk.dto.profile.Address
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.community.CommunityDetailsItem
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.e.CommunityScreenEvent
import com.vk.profile.utils.CommunityExt
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class PlaceInfoFunction(private val presenter: CommunityPresenter): (ExtendedCommunityProfile) -> BaseInfoItem? {
    override fun invoke(community: ExtendedCommunityProfile): BaseInfoItem? {
        // Declared without an initializer; each branch below assigns it exactly once.
        val item: DetailsInfoItem?
        if (CommunityExt.hasPlace(community) && StringExt.isNotEmpty(community.placeAddress)) {
            item = CommunityDetailsItem()
            item.setIcon(R.drawable.ic_location_24)
            item.text = CommunityExt.addressText(community)
            // no click handler for the -9000.0 coordinate placeholder
            if (community.latitude != -9000.0) {
                item.setOnClickListener(View.OnClickListener {
                    // Passes true for a place-built address, whereas the main-address branch
                    // passes false.
                    presenter.showAddress(Address(community.profile.fullName, community.placeAddress, community.latitude, community.longitude), true)
                    val tracker = CommunityScreenEvent(community.profile.uid)
                    tracker.setType("addresses")
                    tracker.setAction("old")
                    tracker.send()
                })
            }
        } else {
            if (community.mainAddress() != null && community.communityType != 35) {
                item = CommunityDetailsItem()
                item.setIcon(R.drawable.ic_location_24)
                item.text = CommunityExt.addressText(community)
                item.setOnClickListener(View.OnClickListener {
                    // mainAddress() is read again at click time. The non-null assertion relies on
                    // it still returning the value that was checked when the row was built.
                    val address = community.mainAddress()!!
                    presenter.showAddress(address, false)
                    val tracker = CommunityScreenEvent(community.profile.uid)
                    tracker.setType("addresses")
                    tracker.send()
                })
            } else {
                item = null
            }
        }
        return item
    }
}
