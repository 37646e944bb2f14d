/*
 * Describes one message in a business-notify notification: its id, sender, text and whether it was
 * removed from the notification panel. The four values are serialized in order so CREATOR can
 * restore them.
 */
package com.vk.pushes.dto

import com.vk.core.serialize.Serializer

data class PushBusinessNotify(
    val id: Int?, // id сообщения
    val sender: String?, // Отправитель
    val message: String?, // Текст сообщения
    val removedFromNotifyPanel: Boolean = false // Удалено с панели уведомлений
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(serializer: Serializer) {
        // id goes through the generic writeValue call and is cast back to Int? on read, unlike the
        // typed string and boolean calls.
        serializer.writeValue(id)
        serializer.writeString(sender)
        serializer.writeString(message)
        serializer.writeBoolean(removedFromNotifyPanel)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<PushBusinessNotify> = object :
            Serializer.Creator<PushBusinessNotify>() {
            override fun createFromSerializer(serializer: Serializer): PushBusinessNotify {
                // A null sender or message is read back as an empty string, so a round trip does
                // not keep null for these two fields.
                return PushBusinessNotify(
                    serializer.readValue() as Int?,
                    serializer.readString() ?: "",
                    serializer.readString() ?: "",
                    serializer.readBoolean()
                )
            }

            override fun newArray(size: Int): Array<PushBusinessNotify?> {
                return arrayOfNulls(size)
            }
        }
    }
}
