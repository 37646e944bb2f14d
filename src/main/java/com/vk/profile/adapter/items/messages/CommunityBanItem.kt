/*
 * Shows a user's ban in a community as one row of a profile list. The text is built once in the
 * constructor, and the holder only sets it on the row's root view cast to TextView, so that
 * layout's root must be a TextView.
 */
package com.vk.profile.adapter.items.messages

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.core.util.TimeUtils
import com.vk.profile.adapter.BaseInfoItem

/** The user's ban in the community: until when (or for good) and the admins' comment. */
class CommunityBanItem(context: Context, community: ExtendedCommunityProfile) : BaseInfoItem() {
    val text: CharSequence = buildString {
        // A positive end date gives the dated message; zero or less gives the plain banned one.
        append(if (community.banEndDate > 0) context.getString(R.string.community_banned_until, TimeUtils.formatTime(community.banEndDate)) else context.getString(R.string.community_banned))
        community.banComment?.let { append("\n").append(context.getString(R.string.community_ban_comment, it)) }
    }

    override fun getViewType() = -55

    override fun createViewHolder(parent: ViewGroup) = Holder(parent)

    class Holder(parent: ViewGroup) : RecyclerHolder<CommunityBanItem>(R.layout.community_message_item, parent) {
        override fun bind(item: CommunityBanItem) {
            (itemView as TextView).text = item.text
        }
    }
}
