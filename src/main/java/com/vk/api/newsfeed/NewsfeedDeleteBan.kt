package com.vk.api.newsfeed

import com.vk.api.base.BooleanApiRequest

/** Shows a hidden source in the newsfeed again: a user, or a community by its -id. */
class NewsfeedDeleteBan(id: Int) : BooleanApiRequest("newsfeed.deleteBan") {
    init {
        if (id > 0) addParam("user_ids", id) else addParam("group_ids", -id)
    }
}
