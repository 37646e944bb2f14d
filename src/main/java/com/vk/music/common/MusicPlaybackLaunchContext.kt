package com.vk.music.common

/** Where a playback was started from (a screen or section), as the statistics name it. */
class MusicPlaybackLaunchContext(val source: String) {
    companion object {
        /** A profile's status track. */
        @JvmField
        val STATUS = MusicPlaybackLaunchContext("status")

        /** Started from nowhere in particular. */
        @JvmField
        val NONE = MusicPlaybackLaunchContext("none")

        /** The context of a source name, as a screen passes it on. */
        @JvmStatic
        fun parse(source: String) = MusicPlaybackLaunchContext(source)

        /** The context of a section's source name. */
        @JvmStatic
        fun parseSectionSource(source: String) = parse(source)

        @JvmStatic
        fun toLogString(context: MusicPlaybackLaunchContext?) = context?.source ?: "null"
    }
}
