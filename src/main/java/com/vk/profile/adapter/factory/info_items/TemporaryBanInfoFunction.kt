/*
 * Produces the ban message item only when CommunityExt.isTemporarilyBanned holds, and null
 * otherwise. It builds the same CommunityBanItem that BanMessageInfoFunction returns
 * unconditionally.
 */
package com.vk.profile.adapter.factory.info_items

import android.content.Context

import com.vk.profile.adapter.items.messages.CommunityBanItem
import com.vk.profile.utils.CommunityExt
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class TemporaryBanInfoFunction(private val context: Context) : (ExtendedCommunityProfile) -> CommunityBanItem? {
    override fun invoke(community: ExtendedCommunityProfile): CommunityBanItem? {
        return if (CommunityExt.isTemporarilyBanned(community)) CommunityBanItem(context, community) else null
    }
}
