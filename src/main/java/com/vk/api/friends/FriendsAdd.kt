package com.vk.api.friends

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Adds a friend or accepts their request, with an optional note; answers 1 (request sent), 2 (accepted) or 4 (sent again). */
class FriendsAdd(userId: Int, text: String?) : ApiRequest<Int>("friends.add") {
    init {
        addParam("user_id", userId)
        addParam("text", text)
    }

    override fun parse(json: JSONObject) = json.getInt("response")
}
