/*
 * Inflates the chat row layout without attaching it to the parent, and delegates binding to a
 * ChatItemBinder created once per holder.
 */
package com.vk.profile.adapter.holders

import android.view.LayoutInflater
import android.view.ViewGroup
import com.vk.profile.adapter.items.chats.ChatBaseItem
import com.vk.profile.adapter.items.chats.ChatItem
import com.vk.profile.adapter.items.chats.ChatItemBinder
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class CommunityChatItemHolder(parent: ViewGroup) : RecyclerHolder<ChatBaseItem>(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_item, parent, false)) {
    private val binder: ChatItemBinder = ChatItemBinder(itemView)

    override fun bind(item: ChatBaseItem) {
        // Other ChatBaseItem subtypes are ignored, so the views keep whatever they showed before.
        if (item is ChatItem) {
            binder.bind(item)
        }
    }
}
