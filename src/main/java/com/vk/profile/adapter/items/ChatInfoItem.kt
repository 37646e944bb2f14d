/*
 * Wraps a ChatItem as a profile list entry whose holder hands the chat to a ChatItemBinder on
 * every bind, and the item reports a null extra view for any index.
 */
package com.vk.profile.adapter.items

import android.view.ViewGroup
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.chats.ChatItem
import com.vk.profile.adapter.items.chats.ChatItemBinder
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class ChatInfoItem(val chatItem: ChatItem) : BaseInfoItem() {

    override fun getBackgroundType(): Int {
        return 0
    }

    override fun createViewHolder(group: ViewGroup): ChatInfoHolder = ChatInfoHolder(group)

    inner class ChatInfoHolder(group: ViewGroup) : RecyclerHolder<ChatInfoItem>(R.layout.profile_item_chat, group) {
        // One binder per holder, built over the inflated view and reused for each chat bound into
        // it.
        private val chatBinder = ChatItemBinder(itemView)

        override fun bind(item: ChatInfoItem) {
            chatBinder.bind(item.chatItem)
        }
    }

    override fun getExtraView(i: Int): Nothing? = null

    override fun getViewType(): Int {
        return -54
    }
}
