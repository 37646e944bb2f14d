package com.vk.api.stories

import com.vk.api.base.BooleanApiRequest

/** stories.delete: the owner's stories of these ids, or all of them. */
class StoriesDelete(ownerId: Int, storyIds: IntArray?) : BooleanApiRequest("stories.delete") {
    init {
        addParam("owner_id", ownerId)
        storyIds?.let { addParam("story_ids", it.joinToString(",")) }
    }
}
