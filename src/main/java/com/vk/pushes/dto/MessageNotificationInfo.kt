/*
 * Bundles a message notification's container, title, message text, list of PushMessage entries and
 * an extra string into a stream parcelable. CREATOR rebuilds it field by field.
 */
package com.vk.pushes.dto

import com.vk.core.serialize.Serializer
import com.vk.pushes.notifications.im.MessageNotification

class MessageNotificationInfo(
    val container: MessageNotification.MessageNotificationContainer?,
    val title: String?,
    val message: String?,
    val pushes: List<PushMessage>?,
    val extra: String?
) : Serializer.StreamParcelableAdapter() {

    /**
     * The five fields are written in a fixed order that createFromSerializer reads back by
     * position, so inserting or reordering a field here without the same change there shifts every
     * later read.
     */
    override fun serializeTo(serializer: Serializer) {
        serializer.writeParcelable(container)
        serializer.writeString(title)
        serializer.writeString(message)
        serializer.writeParcelableList(pushes)
        serializer.writeString(extra)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<MessageNotificationInfo> = object :
            Serializer.Creator<MessageNotificationInfo>() {
            override fun createFromSerializer(serializer: Serializer): MessageNotificationInfo {
                // The two consecutive readString calls map to title and then message, matching the
                // write order; list entries are built by PushMessage.CREATOR.
                return MessageNotificationInfo(
                    serializer.readParcelable(MessageNotification.MessageNotificationContainer::class.java.classLoader),
                    serializer.readString(),
                    serializer.readString(),
                    serializer.readParcelableList(PushMessage.CREATOR),
                    serializer.readString()
                )
            }

            override fun newArray(size: Int): Array<MessageNotificationInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
