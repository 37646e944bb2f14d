/*
 * Holds one chat message inside a message notification, made up of id, sender, text and a
 * removed-from-panel flag. The four values are written in a fixed order that CREATOR reads back by
 * position.
 */
package com.vk.pushes.dto

import com.vk.core.serialize.Serializer

data class PushMessage(
    val id: Int?, // id сообщения
    val sender: String?, // Отправитель
    val message: String?, // Текст сообщения
    val removedFromNotifyPanel: Boolean = false // Удалено с панели уведомлений
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(serializer: Serializer) {
        serializer.writeValue(id)
        serializer.writeString(sender)
        serializer.writeString(message)
        serializer.writeBoolean(removedFromNotifyPanel)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<PushMessage> = object :
            Serializer.Creator<PushMessage>() {
            override fun createFromSerializer(serializer: Serializer): PushMessage {
                // Null sender or message come back as empty strings, so a restored copy can fail
                // data-class equals against an original that held null.
                return PushMessage(
                    serializer.readValue() as Int?,
                    serializer.readString() ?: "",
                    serializer.readString() ?: "",
                    serializer.readBoolean()
                )
            }

            override fun newArray(size: Int): Array<PushMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
