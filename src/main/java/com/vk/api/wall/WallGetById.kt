/*
 * Builds a wall.getById request for one post with extended data, and parses the first returned
 * item into a Post paired with its owner. extendedOwner finds that owner among the answer's
 * profiles or groups.
 */
package com.vk.api.wall

import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.Post
import org.json.JSONObject

/** A post by <owner>_<id>, with its owner. */
class WallGetById(post: String) : ApiRequest<Post>("wall.getById") {
    init {
        addParam("posts", post)
        addParam("extended", true)
    }

    override fun parse(json: JSONObject): Post {
        val response = json.getJSONObject("response")
        // An answer with no items makes getJSONObject(0) throw.
        return Post(response.getJSONArray("items").getJSONObject(0), extendedOwner(response))
    }
}

/** The owner of the answer's item, among the users and communities an extended answer gives. */
internal fun extendedOwner(response: JSONObject): Owner? {
    val ownerId = response.getJSONArray("items").getJSONObject(0).optInt("owner_id")
    // A positive owner_id is looked up among profiles. Anything else, such as a community's
    // negative id or 0 when the field is missing, is looked up among groups.
    val list = response.optJSONArray(if (ownerId > 0) "profiles" else "groups") ?: return null
    // The match is by absolute id, so owner -123 finds the group whose id is 123.
    val owner = (0 until list.length()).map(list::getJSONObject).find { it.optInt("id") == Math.abs(ownerId) } ?: return null
    val name = owner.optString("name", "${owner.optString("first_name")} ${owner.optString("last_name")}".trim())
    return Owner(ownerId, name, owner.optString("photo_100", owner.optString("photo_50", null)))
}
