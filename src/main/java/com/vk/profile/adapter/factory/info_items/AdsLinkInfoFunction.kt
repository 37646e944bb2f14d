/*
 * Turns a community's easy-promote data into an admin block that opens the promotion link. An
 * "ads_easy_promote" screen event is sent each time the block is built, not when it is clicked.
 */
package com.vk.profile.adapter.factory.info_items

import android.content.Context

import com.vk.common.links.LinkProcessor
import com.vk.core.util.AppContextHolder
import com.vk.profile.adapter.items.community.CommunityAdminBlocksItem
import com.vk.profile.e.CommunityScreenEvent
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class AdsLinkInfoFunction(private val context: Context): (ExtendedCommunityProfile) -> CommunityAdminBlocksItem? {
    override fun invoke(community: ExtendedCommunityProfile): CommunityAdminBlocksItem? {
        // Without easy-promote data there is no block, and no event is sent.
        val promote = community.easyPromote() ?: return null
        val url = promote.link()
        // The label is read through the application context, while the link opens with the
        // constructor's context.
        val text = AppContextHolder.context.getString(R.string.promotion)
        val item = CommunityAdminBlocksItem(text, R.drawable.ic_easy_promotion_24)
        item.onClick = { LinkProcessor.open(context, url) }
        val tracker = CommunityScreenEvent(community.profile.uid)
        tracker.setType("ads_easy_promote")
        tracker.send()
        return item
    }
}
