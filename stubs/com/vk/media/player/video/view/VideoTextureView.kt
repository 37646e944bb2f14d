package com.vk.media.player.video.view

import android.content.Context
import android.view.TextureView
import com.vk.media.player.video.VideoResizer

/** Stand-in for the player's surface (media player, see AutoPlay): it keeps how the video fits it. */
class VideoTextureView(context: Context) : TextureView(context) {
    var fitType = VideoResizer.VideoFitType.FIT
        private set

    fun setContentScaleType(type: VideoResizer.VideoFitType) {
        fitType = type
    }
}
