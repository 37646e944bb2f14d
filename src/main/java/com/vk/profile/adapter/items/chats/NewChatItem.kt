/*
 * A data-less ChatBaseItem that differs from ChatItem by its constructor argument.
 */
package com.vk.profile.adapter.items.chats

class NewChatItem : ChatBaseItem(2) {
    companion object
}
