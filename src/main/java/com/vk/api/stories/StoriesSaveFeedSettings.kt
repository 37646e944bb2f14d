package com.vk.api.stories

import com.vk.api.base.BooleanApiRequest

/** stories.saveFeedSettings: whether the grouped tile goes to the row's end, and the communities pinned into it. */
class StoriesSaveFeedSettings(pinToEnd: Boolean, pinnedIds: IntArray) : BooleanApiRequest("stories.saveFeedSettings") {
    init {
        addParam("pin_to_end", pinToEnd)
        addParam("pinned_ids", pinnedIds.joinToString(","))
    }
}
