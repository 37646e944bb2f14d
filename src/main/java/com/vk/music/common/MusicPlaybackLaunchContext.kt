package com.vk.music.common

/** Where a playback was started from (a screen or section), as the statistics name it. */
class MusicPlaybackLaunchContext(val source: String) {
    companion object {
        /** A profile's status track. */
        @JvmField
        val STATUS = MusicPlaybackLaunchContext("status")

        @JvmStatic
        fun toLogString(context: MusicPlaybackLaunchContext?) = context?.source ?: "null"
    }
}
