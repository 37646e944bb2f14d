/*
 * Makes the copyable creation-date row of a community's details, formatted by TimeUtils. It is
 * null for events and when no positive creation date is set.
 */
package com.vk.profile.adapter.factory.details

import com.vk.core.util.TimeUtils
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.vk.profile.utils.CommunityExt
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal object CommunityDetailsCreationDate : (ExtendedCommunityProfile) -> DetailsInfoItem? {

    override fun invoke(profile: ExtendedCommunityProfile): DetailsInfoItem? {
        // Events are left out here. CommunityDetailsDate covers them, since it builds a row only
        // when isEvent holds.
        return if (profile.creationDate() > 0 && !CommunityExt.isEvent(profile)) {
            DetailsInfoItem().apply {
                setText(TimeUtils.formatDate(profile.creationDate(), true, false))
                setIcon(R.drawable.ic_event_rounded_24)
                setCopyable(true)
                setOwnerId(profile.profile.uid)
                setTrackingName("group_info")
                setRefId("creation_date")
            }
        } else {
            null
        }
    }
}
