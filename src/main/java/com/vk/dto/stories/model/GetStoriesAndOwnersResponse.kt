/*
 * Fills the profile and group maps first, then turns each story item into a one-story container
 * whose owner is looked up by the story's owner id.
 */
package com.vk.dto.stories.model

import android.util.SparseArray
import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** stories.getById's answer: each story in a container of its own, with the profiles and groups of their owners. */
class GetStoriesAndOwnersResponse(json: JSONObject) {
    @JvmField
    val profiles = SparseArray<UserProfile>()

    @JvmField
    val groups = SparseArray<Group>()

    @JvmField
    val containers = ArrayList<StoriesContainer>()

    init {
        json.optJSONArray("profiles")?.let { for (i in 0 until it.length()) UserProfile(it.getJSONObject(i)).let { p -> profiles.put(p.uid, p) } }
        json.optJSONArray("groups")?.let { for (i in 0 until it.length()) Group(it.getJSONObject(i)).let { g -> groups.put(g.id, g) } }
        json.optJSONArray("items")?.let {
            for (i in 0 until it.length()) {
                val entry = StoryEntry(it.getJSONObject(i))
                // A negative owner id is a community, so owner -5 is looked up as group 5; an
                // owner missing from both maps gives no container, and that story is dropped.
                val owner = if (entry.ownerId < 0) groups[-entry.ownerId]?.let(::StoryOwner) else profiles[entry.ownerId]?.let(::StoryOwner)
                if (owner != null) containers += SimpleStoriesContainer(owner, entry)
            }
        }
    }
}
