/*
 * Always wraps the community in a CommunityBanItem, with no condition. TemporaryBanInfoFunction is
 * the variant that returns null unless a temporary ban applies.
 */
package com.vk.profile.adapter.factory.info_items

import android.content.Context

import com.vk.profile.adapter.items.messages.CommunityBanItem
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class BanMessageInfoFunction(private val context: Context) : (ExtendedCommunityProfile) -> CommunityBanItem {
    override fun invoke(community: ExtendedCommunityProfile) = CommunityBanItem(context, community)
}
