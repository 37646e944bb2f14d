/*
 * Always produces a StubMessageItem.Deactivated for the community and performs no check of its own
 * on the profile.
 */
package com.vk.profile.adapter.factory.info_items

import android.content.Context

import com.vk.profile.adapter.items.messages.StubMessageItem
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class DeactivatedMessageInfoFunction(private val context: Context) : (ExtendedCommunityProfile) -> StubMessageItem.Deactivated {
    override fun invoke(community: ExtendedCommunityProfile) = StubMessageItem.Deactivated(context, community)
}
