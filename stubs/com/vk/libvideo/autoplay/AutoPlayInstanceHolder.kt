package com.vk.libvideo.autoplay

import com.vk.dto.common.VideoFile

/** One autoplay for each video (by owner and id), shared by every view that shows it. */
class AutoPlayInstanceHolder private constructor() {
    private val autoPlays = HashMap<String, AutoPlay>()

    fun getAutoPlay(video: VideoFile): AutoPlay = synchronized(autoPlays) {
        autoPlays.getOrPut("${video.ownerId}_${video.videoId}") { AutoPlay(video) }
    }

    companion object {
        private val instance = AutoPlayInstanceHolder()

        @JvmStatic
        fun getInstance() = instance
    }
}
