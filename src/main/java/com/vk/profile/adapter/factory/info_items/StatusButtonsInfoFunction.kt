/*
 * Always builds the status-buttons item with no filtering, handing both the profile and the
 * presenter to the item.
 */
package com.vk.profile.adapter.factory.info_items

import com.vk.profile.adapter.items.community.CommunityStatusButtonsItem
import com.vk.profile.presenter.CommunityPresenter
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class StatusButtonsInfoFunction(private val presenter: CommunityPresenter) : (ExtendedCommunityProfile) -> CommunityStatusButtonsItem{
    override fun invoke(community: ExtendedCommunityProfile): CommunityStatusButtonsItem = CommunityStatusButtonsItem(community, presenter)
}
