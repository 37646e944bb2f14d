package com.vk.profile.adapter.items

import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.vk.core.util.AppContextHolder
import com.vk.profile.utils.CommunityExt

/** The header's two labels: what the community is (an open or closed group, a page, an event) and its members. */
internal fun getHeaderLabels(profile: ExtendedCommunityProfile): Pair<String?, String?> {
    val context = AppContextHolder.context
    val kind = when {
        CommunityExt.isEvent(profile) -> R.string.community_type_event
        profile.type == 1 -> R.string.community_type_page
        CommunityExt.isPrivateGroup(profile) -> R.string.community_type_private
        CommunityExt.isClosedGroup(profile) -> R.string.community_type_closed
        else -> R.string.community_type_open
    }
    val members = profile.getCounter("members")
    return context.getString(kind) to if (members > 0) context.resources.getQuantityString(R.plurals.community_members, members, members) else null
}
