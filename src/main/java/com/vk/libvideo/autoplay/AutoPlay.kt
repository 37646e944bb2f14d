package com.vk.libvideo.autoplay

import com.vk.dto.common.VideoFile

/**
 * The autoplay of one video in lists (a plain stand-in for the video player, which is not
 * rebuilt here): it keeps the video and whether it plays.
 */
class AutoPlay(val video: VideoFile) {
    var isPlaying = false
        private set

    fun play() {
        isPlaying = true
    }

    fun pause() {
        isPlaying = false
    }
}
