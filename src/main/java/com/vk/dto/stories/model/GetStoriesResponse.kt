package com.vk.dto.stories.model

import com.vk.dto.user.UserProfile
import org.json.JSONArray
import org.json.JSONObject

/**
 * stories.get's answer: a container an owner, in the feed's order, their owners from the profiles
 * and groups given with it; an item of type community_grouped_stories is one container over the
 * communities grouped in it. The ads come apart, when there are any.
 */
class GetStoriesResponse(json: JSONObject) {
    val containers = ArrayList<StoriesContainer>()

    private val owners = HashMap<Int, UserProfile>()

    var ads: StoriesAds? = null
        private set

    init {
        json.optJSONArray("profiles").objects().forEach { owners[it.optInt("id")] = UserProfile(it) }
        json.optJSONArray("groups").objects().forEach {
            owners[-it.optInt("id")] = UserProfile().apply {
                uid = -it.optInt("id")
                fullName = it.optString("name")
                photo = it.optString("photo_100", null)
            }
        }
        ads = json.optJSONObject("ads")?.let { StoriesAds(it, ::container) }
        json.optJSONArray("items").objects().forEach { item ->
            if (item.optString("type") == "community_grouped_stories") {
                val grouped = item.optJSONArray("grouped").objects().map(::container)
                if (grouped.isNotEmpty()) containers += CommunityGroupedStoriesContainer(grouped[0].owner, grouped)
            } else {
                containers += container(item).apply {
                    official = item.optInt("is_official") == 1
                    promo = item.optString("type") == "promo_stories"
                }
            }
        }
    }

    private fun container(item: JSONObject): StoriesContainer {
        val ownerId = item.optInt("owner_id")
        val container = StoriesContainer(StoryOwner(owners[ownerId] ?: UserProfile().apply { uid = ownerId }))
        item.optJSONArray("stories").objects().forEach { container.storyEntries += StoryEntry(it) }
        return container
    }

    private fun JSONArray?.objects() = (0 until (this?.length() ?: 0)).map { this!!.getJSONObject(it) }
}
