/*
 * Turns a community profile into the single "about" row of the details list, or into null when the
 * profile has no description, so the row can be dropped from the list.
 */
package com.vk.profile.adapter.factory.details

import com.vk.core.extensions.StringExt
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal object CommunityDetailsAbout : (ExtendedCommunityProfile) -> DetailsInfoItem? {

    override fun invoke(profile: ExtendedCommunityProfile): DetailsInfoItem? {
        // The emptiness test is on description, while the shown text is descriptionText, so the
        // row appears only when description passes StringExt.isNotEmpty.
        return if (StringExt.isNotEmpty(profile.description)) {
            DetailsInfoItem().apply {
                this.setText(profile.descriptionText)
                setTextColorAttr(R.attr.text_secondary)
                setIcon(R.drawable.ic_info_outline_12)
                setCopyable(true)
                setOwnerId(profile.profile.uid)
                setTrackingName("group_info")
                setRefId("about")
            }
        } else {
            null
        }
    }
}
