package com.vk.profile.adapter.factory.info_items

import com.vk.profile.adapter.items.WidgetItem
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal object CommunityWidgetMapper : (ExtendedCommunityProfile) -> WidgetItem? {

    /**
     * Returns null when the widget is hidden, so the caller can drop the item.
     */
    override fun invoke(profile: ExtendedCommunityProfile): WidgetItem? {
        if (profile.isWidgetVisible()) {
            return WidgetItem(profile)
        } else {
            return null
        }
    }
}
