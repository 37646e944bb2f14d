package com.vk.profile.adapter.factory.info_items

import com.dalsaza.lite.R
import com.vk.core.util.AppContextHolder
import com.vk.profile.adapter.items.community.CommunityAdminBlocksItem
import com.vk.profile.utils.CommunityExt
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class CommunityUnreadMessagesMapper(private val factory: CommunityHeaderItemsFactory) : (ExtendedCommunityProfile) -> CommunityAdminBlocksItem? {
    override fun invoke(profile: ExtendedCommunityProfile): CommunityAdminBlocksItem? {
        // Requires both admin rights and the feature toggle; otherwise no block is returned.
        if (CommunityExt.isAdminCommunity(profile) && FeatureManager.isEnabled(Features.Type.FEATURE_GROUP_ADMIN_MESSAGES)) {
            // With no admin messages the block is omitted rather than shown empty.
            var hasMessages = profile.hasAdminMessages()

            if (hasMessages) {
                val item = CommunityAdminBlocksItem(AppContextHolder.context.getString(R.string.community_unread_messages), R.drawable.ic_message_outline_24)
                // Tapping opens the community messages page and sends the unread_messages event.
                item.onClick = CommunityUnreadMessagesAction(factory, profile)

                return item
            }
        }
        return null
    }
}
