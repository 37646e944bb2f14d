/*
 * Wraps a group chat and derives its status line: an active chat shows the link-coloured activity
 * summary from ChatItemBinder.formatActivity, one with a positive last-message time shows that
 * time as relative text, and any other shows a lowercased inactive-members count.
 */
package com.vk.profile.adapter.items.chats

import com.vk.core.util.AppContextHolder
import com.vk.core.util.TimeUtils
import com.vk.dto.group.GroupChat
import com.dalsaza.lite.R

class ChatItem(val chat: GroupChat) : ChatBaseItem(1) {

    val statusText: CharSequence?
        get() = if (chat.isActive) {
            chatActiveText
        } else if (chat.lastMessageTime > 0) {
            TimeUtils.formatRelativeTime(chat.lastMessageTime.toInt())
        } else {
            chatInactiveText
        }
    /**
     * Both texts are built on first read and cached for this item's lifetime, while the relative
     * time is recomputed on every read.
     */
    private val chatActiveText: CharSequence by lazy { ChatItemBinder.formatActivity(chat) }
    private val chatInactiveText: CharSequence by lazy {
        val context = AppContextHolder.context
        context.resources.getQuantityString(
            R.plurals.chat_inactive_users,
            chat.membersCount,
            chat.membersCount
        ).toLowerCase()
    }

    companion object
}
