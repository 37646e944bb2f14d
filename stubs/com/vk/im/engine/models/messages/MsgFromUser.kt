package com.vk.im.engine.models.messages

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.attaches.Attach

/**
 * Stand-in for the messenger module (not in this program): a user's message, with its attachments
 * and forwarded messages as a chat shows it; a draft keeps the one it replies to (its id and text).
 * The stand-in's chat has no replies, so no draft holds one.
 */
class MsgFromUser(
    val id: Int,
    val text: String,
    private val from: Int = 0,
    override val attachList: List<Attach> = emptyList(),
    override val nestedList: List<NestedMsg> = emptyList()
) : Serializer.StreamParcelableAdapter(), Msg, WithUserContent {
    override fun fromId() = from

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MsgFromUser>() {
            override fun createFromSerializer(s: Serializer) = MsgFromUser(s.readInt(), s.readString().orEmpty())

            override fun newArray(size: Int) = arrayOfNulls<MsgFromUser>(size)
        }
    }
}
