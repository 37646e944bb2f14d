/*
 * Adds the "invited by" row only when the profile has an invitedBy value. The item receives the
 * whole community and the presenter rather than the inviter alone.
 */
package com.vk.profile.adapter.factory.info_items

import com.vk.profile.adapter.items.InvitedByItem
import com.vk.profile.presenter.CommunityPresenter
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class InvitedByInfoFunction(private val presenter: CommunityPresenter) : (ExtendedCommunityProfile) -> InvitedByItem?{
    override fun invoke(community: ExtendedCommunityProfile): InvitedByItem? {
        return if (community.invitedBy != null) InvitedByItem(community, presenter) else null
    }
}
