package com.vk.dto.newsfeed.entries

/** A post that is promoted in the feed. */
class PromoPost(private val post: Post) {
    fun getPost() = post
}
