package com.vk.api.friends

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Follows a user (or sends the friend request), from source; answers as friends.add (1 sent, 2 accepted, 4 sent again). */
class FriendsAddWithRecommendations(userId: Int, source: String) : ApiRequest<Int>("friends.add") {
    init {
        addParam("user_id", userId)
        addParam("source", source)
    }

    fun setRef(ref: String) = apply { addParam("ref", ref) }

    fun setTrackCode(trackCode: String?) = apply { addParam("track_code", trackCode) }

    /** Whether the answer is to bring users to follow next. */
    fun setWithRecommendations(with: Boolean) = apply { addParam("need_recommendations", with) }

    override fun parse(json: JSONObject) = json.optJSONObject("response")?.optInt("status") ?: json.getInt("response")
}
