/*
 * Builds the members row from the "members" and "friends_members" counters plus up to three
 * preview photos. It attaches two listeners that route back through this function's factory and
 * presenter: one opens the member list, and the other opens it with an extra true flag. The fields
 * are internal so those listener classes can reach them.
 */
package com.vk.profile.adapter.factory.info_items

import com.vk.profile.adapter.items.community.CommunitySubscribersItem
import com.vk.profile.presenter.CommunityPresenter
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

import kotlin.math.min

internal class MembersInfoFunction(internal val factory: CommunityHeaderItemsFactory, internal val presenter: CommunityPresenter) : (ExtendedCommunityProfile) -> CommunitySubscribersItem? {
    override fun invoke(community: ExtendedCommunityProfile): CommunitySubscribersItem? {
        // A zero or negative members count hides the row entirely.
        if (community.getCounter("members") <= 0) return null
        val totalMembers = community.getCounter("members")
        // Friends default to 0 when the counter key is absent.
        val friendMembers = if(community.counters.containsKey("friends_members")) community.getCounter("friends_members") else 0
        val item = CommunitySubscribersItem(community, totalMembers, friendMembers)
        item.setIcon(R.drawable.ic_user_outline_20)
        item.setOnClickListener(MembersOpenListener(this, community))
        item.setInviteClickListener(MembersInviteListener(this, community))
        // Задаем список картинок друзей, подписчиков
        if (community.membersPreview != null && community.membersPreview.size > 0) {
            // Caps preview photos at three: five previews give three photos, and two give two.
            val friendCount = min(community.membersPreview.size, 3)
            for (i in 0 until friendCount) {
                item.photos().add(community.membersPreview[i].photo)
            }
        }
        return item
    }
}
