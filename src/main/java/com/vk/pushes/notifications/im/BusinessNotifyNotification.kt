/*
 * Shows a community's notices through MessageNotification: each PushBusinessNotify becomes a
 * PushMessage, and the container holds the same fields as a message's but without a chat extra.
 * The tag prefix and the group name differ, so a notice and a private message with the same peer
 * id stay separate notifications even though both use the peer id as their id.
 */
package com.vk.pushes.notifications.im

import android.content.Context
import android.graphics.Bitmap
import com.vk.core.serialize.Serializer
import com.vk.pushes.dto.PushBusinessNotify
import com.vk.pushes.dto.PushMessage

/** A community's notices to the user, shown as its messages are, in their own group. */
class BusinessNotifyNotification(
    context: Context,
    item: BusinessNotifyNotificationContainer,
    avatar: Bitmap?,
    pushes: List<PushBusinessNotify>
) : MessageNotification(context, item, avatar, null, pushes.map { PushMessage(it.id, it.sender, it.message) }) {

    /** A notice push's fields; as a message's, without a chat. */
    class BusinessNotifyNotificationContainer(data: Map<String, String>) : MessageNotificationContainer(data) {
        /**
         * Builds the same map the message container would build, with chatExtraData null, and then
         * reuses its data.
         */
        constructor(
            title: String?, text: String?, subtitle: String?, tag: String, silent: Boolean, sender: String?,
            peerId: Int, msgId: Int, mention: Boolean, extraData: String?
        ) : this(MessageNotificationContainer(title, text, subtitle, tag, silent, sender, peerId, msgId, mention, extraData, null).data)

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<BusinessNotifyNotificationContainer>() {
                // Reads the map first and then the update flag, the order in which
                // MessageNotificationContainer.serializeTo writes them.
                override fun createFromSerializer(s: Serializer) =
                    BusinessNotifyNotificationContainer(MessageNotificationContainer.readData(s)).also { it.setUpdate(s.readBoolean()) }

                override fun newArray(size: Int) = arrayOfNulls<BusinessNotifyNotificationContainer>(size)
            }
        }
    }

    override val tag: String? = peerTag(item.peerId)
    override val group = "business_notify_group"

    companion object {
        fun peerTag(peerId: Int) = "business$peerId"
    }
}
