package com.vk.dto.games

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.user.UserProfile

/** A friend's request to the user in a game (to join or play it): its sender, game, text and date, and whether it is unread. */
class GameRequest(
    @JvmField val id: Int,
    @JvmField val user: UserProfile,
    @JvmField val app: ApiApplication,
    @JvmField val text: String,
    @JvmField val date: Int,
    @JvmField val unread: Boolean
) : Serializer.StreamParcelableAdapter() {
    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        user.serializeTo(s)
        app.serializeTo(s)
        s.writeString(text)
        s.writeInt(date)
        s.writeBoolean(unread)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<GameRequest>() {
            override fun createFromSerializer(s: Serializer) = GameRequest(s.readInt(), UserProfile.CREATOR.createFromSerializer(s),
                ApiApplication.CREATOR.createFromSerializer(s), s.readString().orEmpty(), s.readInt(), s.readBoolean())

            override fun newArray(size: Int) = arrayOfNulls<GameRequest>(size)
        }
    }
}
