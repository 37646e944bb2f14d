package com.vk.pushes.notifications.im

import android.content.Context
import android.graphics.Bitmap
import com.vk.pushes.dto.PushMessage
import java.io.File

/** A chat's message push: the chat's name over its members' messages, and the chat's picture. */
class ChatMessageNotification(
    context: Context,
    private val container: MessageNotificationContainer,
    avatar: Bitmap?,
    file: File?,
    pushes: List<PushMessage>,
    private val chatAvatar: Bitmap?
) : MessageNotification(context, container, avatar, file, pushes) {

    override fun style() = super.style().setConversationTitle(container.subtitle ?: container.title).setGroupConversation(true)

    override fun largeIcon() = chatAvatar ?: super.largeIcon()
}
