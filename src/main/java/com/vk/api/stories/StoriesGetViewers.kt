/*
 * Asks stories.getViewers, extended, for a story's viewers and maps each response item to a
 * StoryUserProfile in the server's order.
 */
package com.vk.api.stories

import com.vk.api.base.ApiRequest
import com.vk.dto.stories.entities.StoryUserProfile
import org.json.JSONObject

/** stories.getViewers: who saw the user's story, and whether each liked it. */
class StoriesGetViewers(ownerId: Int, storyId: Int) : ApiRequest<List<StoryUserProfile>>("stories.getViewers") {
    init {
        addParam("owner_id", ownerId)
        addParam("story_id", storyId)
        addParam("extended", 1)
    }

    override fun parse(json: JSONObject): List<StoryUserProfile> {
        // A missing response or items array throws JSONException instead of giving an empty list.
        val items = json.getJSONObject("response").getJSONArray("items")
        return (0 until items.length()).map { StoryUserProfile(items.getJSONObject(it)) }
    }
}
