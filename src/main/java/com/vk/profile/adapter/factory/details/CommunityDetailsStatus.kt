/*
 * Makes the status row of a community's details, with a pin icon, secondary text color and copying
 * allowed. It returns null when activity is empty.
 */
package com.vk.profile.adapter.factory.details

import com.vk.core.extensions.StringExt
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal object CommunityDetailsStatus : (ExtendedCommunityProfile) -> DetailsInfoItem? {
    override fun invoke(profile: ExtendedCommunityProfile): DetailsInfoItem? {
        // activity decides whether the row exists, while activityText is what the row shows.
        return if (StringExt.isNotEmpty(profile.activity)) {
            DetailsInfoItem().apply {
                setText(profile.activityText)
                setTextColorAttr(R.attr.text_secondary)
                setIcon(R.drawable.ic_pin_24)
                setCopyable(true)
                setOwnerId(profile.profile.uid)
                setTrackingName("group_info")
                setRefId("status")
            }
        } else {
            null
        }
    }
}
