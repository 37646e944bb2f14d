package com.vk.api.users

import com.vk.api.base.ApiRequest
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** One user by id or screen name, with these fields. */
class UsersGetOne(id: String, fields: Array<String>) : ApiRequest<UserProfile>("users.get") {
    init {
        addParam("user_ids", id)
        addParam("fields", fields.joinToString(","))
    }

    override fun parse(json: JSONObject) = UserProfile(json.getJSONArray("response").getJSONObject(0))
}
