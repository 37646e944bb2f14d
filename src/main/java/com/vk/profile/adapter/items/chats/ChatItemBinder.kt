/*
 * Binds a ChatItem into a chat row view and routes taps on that row. The constructor looks up the
 * title, subtitle and avatar views once, hides the two counter badges when the layout has them,
 * and installs one click handler that reads whichever item was last passed to bind; since chatItem
 * is lateinit, bind must run before any click. A chat with a positive id opens directly through
 * the IM launcher, otherwise its invite link is opened through ChatInviteFragment. The companion
 * builds the activity text that ChatItem shows for active chats.
 */
package com.vk.profile.adapter.items.chats

import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.AppContextHolder
import com.vk.dto.group.GroupChat
import com.vk.extensions.hide
import com.vk.extensions.setOnClick
import com.vk.extensions.setForegroundColor
import com.vk.extensions.show
import com.vk.im.ui.bridges.ImBridgeProvider
import com.vk.imageloader.view.VKImageView
import com.dalsaza.lite.R
import com.dalsaza.lite.fragments.messages.chat_invite.accept.ChatInviteFragment

class ChatItemBinder(private val itemView: View) {

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val subtitleView: TextView = itemView.findViewById(R.id.email)
    private val avatarView: VKImageView = itemView.findViewById(R.id.avatar)
    private lateinit var chatItem: ChatItem

    init {
        // The lookups may return null here, so each badge is hidden only when the layout contains
        // it.
        itemView.findViewById<TextView>(R.id.new_message_count)?.let { it.hide() }
        itemView.findViewById<TextView>(R.id.spam_message_count)?.let { it.hide() }

        val context = itemView.context

        itemView.setOnClick {
            val chat = chatItem.chat
            if (chat.chatId > 0) {
                val routing = ImBridgeProvider.get().launcher()
                // chat peer ids are offset by 2000000000
                routing.openChat(context, chat.chatId + 2000000000)
            } else {
                val invite = Uri.parse(chat.inviteLink)
                ChatInviteFragment.openInvite(invite, null, null, context, null, true)
            }
        }
    }

    fun bind(chatItem: ChatItem) {
        this.chatItem = chatItem
        avatarView.load(chatItem.chat.avatarUrl)
        titleView.text = chatItem.chat.title
        // A null status hides the subtitle, so a recycled row does not keep the previous chat's
        // text.
        chatItem.statusText?.let {
            subtitleView.text = it
            subtitleView.show()
        } ?: subtitleView.hide()
    }

    companion object {
        fun formatActivity(chat: GroupChat): CharSequence {
            val context = AppContextHolder.context
            val summary = context.resources.getQuantityString(
                R.plurals.chat_active_users,
                chat.activityCount,
                chat.activityCount
            ).toLowerCase()

            return SpannableStringBuilder(summary).apply {
                setForegroundColor(
                    VKThemeHelper.resolveColor(R.attr.text_link),
                    0,
                    summary.length
                )
            }
        }
    }
}
