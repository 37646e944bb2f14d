package com.vk.dto.stories

import com.vk.dto.newsfeed.entries.Post

/** The wall post a story shows. */
class StoryPostInfo(private val post: Post) {
    fun getPost() = post
}
