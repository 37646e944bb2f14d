/*
 * Holds one leaderboard line and passes it through a Serializer stream: the profile first, then
 * place, points and playing flag, which CREATOR reads back in that order.
 */
package com.vk.dto.games

import com.vk.core.serialize.Serializer
import com.vk.dto.user.UserProfile

/** A player's line of a game's leaderboard: the player, their place and points, and whether they play now. */
class GameLeaderboard(
    @JvmField val user: UserProfile,
    @JvmField val place: Int,
    @JvmField val points: Int,
    @JvmField val playingNow: Boolean
) : Serializer.StreamParcelableAdapter() {
    @JvmField
    val userId = user.uid

    override fun serializeTo(s: Serializer) {
        user.serializeTo(s)
        s.writeInt(place)
        s.writeInt(points)
        s.writeBoolean(playingNow)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<GameLeaderboard>() {
            // The profile is read by UserProfile's own creator, to match serializeTo's direct call
            // rather than a nested stream parcelable.
            override fun createFromSerializer(s: Serializer) = GameLeaderboard(UserProfile.CREATOR.createFromSerializer(s), s.readInt(), s.readInt(), s.readBoolean())

            override fun newArray(size: Int) = arrayOfNulls<GameLeaderboard>(size)
        }
    }
}
