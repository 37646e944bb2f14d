package com.dalsaza.lite.bridges

import com.vk.bridges.PostsBridge
import com.vk.dto.newsfeed.entries.Post
import com.vk.navigation.Navigator
import com.vk.webapp.VkUiFragment

/** A post opens as its page on the site, the app having no post screen; a video, in the video screen. */
object CommonPostsBridge : PostsBridge {
    override fun getPostNavigator(post: Post) = Navigator(VkUiFragment::class.java).apply {
        args.putString(VkUiFragment.KEY_URL, "https://${VkUiFragment.getVkUiHost()}/wall${post.ownerId}_${post.postId}")
    }

    override fun forVideo(video: com.vk.dto.common.VideoFile) = com.vk.video.VideoScreenFragment.Builder("${video.ownerId}_${video.videoId}")
}
