/*
 * Always builds the short-link row from the screen name. Unlike the other details builders here,
 * it has no null case.
 */
package com.vk.profile.adapter.factory.details

import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal object CommunityDetailsMention : (ExtendedCommunityProfile) -> DetailsInfoItem? {

    override fun invoke(profile: ExtendedCommunityProfile): DetailsInfoItem? =
        DetailsInfoItem().apply {
            // screenName is shown as it is and also forms the subtitle address, so the name club
            // gives a subtitle ending in /club.
            setText(profile.screenName.toString())
            setIcon(R.drawable.ic_link_circle_24)
            setSubtitle("https://vk.com/${profile.screenName}")
            setOwnerId(profile.profile.uid)
            setTrackingName("group_info")
            setRefId("short_link")
        }
}
