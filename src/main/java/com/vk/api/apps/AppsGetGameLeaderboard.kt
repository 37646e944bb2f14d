/*
 * Fetches one game's leaderboard as parcelable LeaderboardData. parse indexes the profiles by user
 * id, then turns the items into lines in the server's order; the game and the user's score come
 * from the same answer. LeaderboardData writes the game, the score and the lines in that order,
 * and CREATOR reads them back in the same order.
 */
package com.vk.api.apps

import com.vk.api.base.ApiRequest
import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.games.GameLeaderboard
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * apps.getGameLeaderboard: a game's leaderboard (its players by points, places from 1, those
 * playing now) with the game and the user's own score.
 */
class AppsGetGameLeaderboard(appId: Int) : ApiRequest<AppsGetGameLeaderboard.LeaderboardData>("apps.getGameLeaderboard") {
    init {
        addParam("app_id", appId)
        addParam("extended", 1)
    }

    override fun parse(json: JSONObject): LeaderboardData {
        val response = json.getJSONObject("response")
        val profiles = response.optJSONArray("profiles")
        // A missing profiles array gives an empty map.
        val users = (0 until (profiles?.length() ?: 0)).map { UserProfile(profiles!!.getJSONObject(it)) }.associateBy { it.uid }
        val items = response.getJSONArray("items")
        // The place is the position plus one, so the third item is place 3 whatever its score. A
        // user absent from the profiles gets an empty UserProfile.
        val lines = (0 until items.length()).map { items.getJSONObject(it) }.mapIndexed { i, item ->
            GameLeaderboard(users[item.getInt("user_id")] ?: UserProfile(), i + 1, item.optInt("score"), item.optInt("playing_now") == 1)
        }
        return LeaderboardData(ApiApplication(response.getJSONObject("app")), response.optInt("user_score"), ArrayList(lines))
    }

    /** The game, the user's score in it and the leaderboard's lines. */
    class LeaderboardData(
        @JvmField val app: ApiApplication,
        @JvmField val score: Int,
        @JvmField val items: ArrayList<GameLeaderboard>
    ) : Serializer.StreamParcelableAdapter() {
        /**
         * This order must match createFromSerializer's reads, or each field is read from the wrong
         * data.
         */
        override fun serializeTo(s: Serializer) {
            app.serializeTo(s)
            s.writeInt(score)
            s.writeParcelableList(items)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<LeaderboardData>() {
                override fun createFromSerializer(s: Serializer) =
                    LeaderboardData(ApiApplication.CREATOR.createFromSerializer(s), s.readInt(), s.readParcelableList(GameLeaderboard.CREATOR) ?: ArrayList())

                override fun newArray(size: Int) = arrayOfNulls<LeaderboardData>(size)
            }
        }
    }
}
