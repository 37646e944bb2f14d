package com.vk.profile.adapter.factory.info_items

import com.vk.profile.e.CommunityScreenEvent
import com.vk.stat.scheme.SchemeStat
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.general.fragments.WebViewFragment

internal class CommunityUnreadMessagesAction(
    private val factory: CommunityHeaderItemsFactory,
    private val community: ExtendedCommunityProfile
) : () -> Unit {

    override fun invoke() {
        // The community id is negated before being sent as the community parameter.
        val url = ((("https://m.vk.com/mail" + "?community=") + -community.group.id))
        val builder = WebViewFragment.Builder(url)
        builder.setTitle(community.group.name)
        builder.setScreen(SchemeStat.EventScreen.COMMUNITY_MESSAGES)
        builder.hideToolbar()
        builder.hideMenu()
        // Request code 100 is what the activity sees for this result.
        builder.startForResult(factory.router.requireActivity(), 100)
        val tracker = CommunityScreenEvent(community.group.id)
        tracker.setEvent("unread_messages")
        tracker.send()
    }
}
