package com.vk.libvideo

import com.vk.libvideo.autoplay.AutoPlayConfig
import com.vk.media.player.video.view.VideoTextureView

/**
 * Stand-in (media player, see AutoPlay): a view that plays a video in a list, as the autoplay
 * asks it: its config, its video view and whether it has the focus.
 */
interface VideoUI {
    /** A list holder with such a view. */
    interface VideoUiHolder {
        fun getVideoUi(): VideoUI
    }

    fun setFocusController(ui: VideoUI2)

    fun getVideoConfig(): AutoPlayConfig

    fun getVideoView(): VideoTextureView

    fun setVideoFocused(focused: Boolean)
}

/** Stand-in (media player): what hands the focus between the videos of a list. */
interface VideoUI2
