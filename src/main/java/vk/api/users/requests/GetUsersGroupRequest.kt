package vk.api.users.requests

import com.vk.api.base.ApiRequest
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** A list of users and communities (a community as a profile of -id and its name) that a method gives. */
class GetUsersGroupRequest private constructor(method: String) : ApiRequest<List<UserProfile>>(method) {
    override fun parse(json: JSONObject): List<UserProfile> {
        val response = json.getJSONObject("response")
        val profiles = response.optJSONArray("profiles")
        val groups = response.optJSONArray("groups")
        return (0 until (profiles?.length() ?: 0)).map { UserProfile(profiles!!.getJSONObject(it)) } +
            (0 until (groups?.length() ?: 0)).map { i ->
                val group = groups!!.getJSONObject(i)
                UserProfile().apply {
                    uid = -group.getInt("id")
                    fullName = group.optString("name")
                    photo = group.optString("photo_50", null)
                }
            }
    }

    companion object {
        /** The sources hidden from the user's newsfeed (newsfeed.getBanned). */
        /** The sources hidden from the user's stories (stories.getBanned). */
        @JvmStatic
        fun create() = GetUsersGroupRequest("stories.getBanned").apply { addParam("extended", 1) }

        @JvmStatic
        fun forNewsfeed() = GetUsersGroupRequest("newsfeed.getBanned").apply { addParam("extended", 1) }
    }
}
