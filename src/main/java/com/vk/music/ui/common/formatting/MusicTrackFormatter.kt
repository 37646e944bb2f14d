package com.vk.music.ui.common.formatting

import com.vk.dto.music.MusicTrack

/** How a track's texts read on the player's screens. */
object MusicTrackFormatter {
    /** The subtitle that follows a title: the track's version, or nothing. */
    @JvmStatic
    fun format(track: MusicTrack): CharSequence = track.subtitle.orEmpty()
}
