/*
 * Produces the online-status row only when onlineStatus() returns a value whose type() is not 0.
 * onlineStatus() is called twice: once for the null check and once for the type.
 */
package com.vk.profile.adapter.factory.info_items

import com.vk.profile.adapter.items.community.CommunityOnlineStatusItem
import com.vk.profile.presenter.CommunityPresenter
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class OnlineStatusInfoFunction(private val presenter: CommunityPresenter) : (ExtendedCommunityProfile) -> CommunityOnlineStatusItem?{
    override fun invoke(community: ExtendedCommunityProfile): CommunityOnlineStatusItem? {
        return if (community.onlineStatus() != null && community.onlineStatus()?.type() != 0) CommunityOnlineStatusItem(community, presenter) else null
    }
}
