package com.vk.bridges

import com.vk.dto.newsfeed.entries.Post
import com.vk.navigation.Navigator

/** The post screens that other modules open; the Application hands it to PostsBridgeProvider. */
interface PostsBridge {
    fun getPostNavigator(post: Post): Navigator

    /** The video's screen. */
    fun forVideo(video: com.vk.dto.common.VideoFile): Navigator
}

object PostsBridgeProvider {
    lateinit var bridge: PostsBridge

    fun get() = bridge
}
