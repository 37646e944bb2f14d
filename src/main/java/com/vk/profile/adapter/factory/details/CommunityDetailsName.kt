/*
 * Makes the copyable name row from the community's full name, in secondary text color, or returns
 * null when the name is empty.
 */
package com.vk.profile.adapter.factory.details

import com.vk.core.extensions.StringExt
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal object CommunityDetailsName : (ExtendedCommunityProfile) -> DetailsInfoItem? {

    override fun invoke(profile: ExtendedCommunityProfile): DetailsInfoItem? {
        // The row is built only when fullName passes StringExt.isNotEmpty, and that same field
        // becomes its text.
        return if (StringExt.isNotEmpty(profile.profile.fullName)) {
            DetailsInfoItem().apply {
                setText(profile.profile.fullName)
                setTextColorAttr(R.attr.text_secondary)
                setIcon(R.drawable.ic_story_24)
                setCopyable(true)
                setOwnerId(profile.profile.uid)
                setTrackingName("group_info")
                setRefId("name")
            }
        } else {
            null
        }
    }
}
