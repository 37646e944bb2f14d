package com.vk.api.stories

import com.vk.api.base.BooleanApiRequest

/** stories.banOwner: the owner's stories leave the user's feed (the stories' filter list shows them). */
class StoriesBanOwner(ownerId: Int) : BooleanApiRequest("stories.banOwner") {
    init {
        addParam("owners_ids", ownerId)
    }
}
