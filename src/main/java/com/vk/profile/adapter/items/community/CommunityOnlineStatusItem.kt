/*
 * Fills a details row at construction from the community's online status, and sets a tap that
 * opens a chat with the presenter's uid.
 */
package com.vk.profile.adapter.items.community

import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.vk.profile.presenter.CommunityPresenter
import com.vk.im.ui.bridges.ImBridgeProvider

/** When the community's admins answer: online now, or within some minutes; a tap writes to them. */
class CommunityOnlineStatusItem(community: ExtendedCommunityProfile, presenter: CommunityPresenter) : DetailsInfoItem() {
    init {
        val context = com.vk.core.util.AppContextHolder.context
        // The community must have an online status when this item is built; without one this line
        // throws.
        val status = community.onlineStatus()!!
        icon = R.drawable.ic_message_outline_24
        // Type 1 shows the online text; any other type shows the answer time in minutes.
        text = if (status.type() == 1) context.getString(R.string.community_online) else context.getString(R.string.community_answers_within, status.minutes)
        onClickListener = android.view.View.OnClickListener {
            ImBridgeProvider.get().launcher().openChat(it.context, presenter.uid, REF, REF, REF)
        }
    }

    private companion object {
        const val REF = "online_status"
    }
}
