package com.vk.media.player.video

/** Stand-in (media player, see AutoPlay): how a video fits its view. */
object VideoResizer {
    enum class VideoFitType { FIT, CROP, FIT_ONE_DIMEN_SMART }
}
