package com.vk.music.ui.common.formatting

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.vk.dto.music.MusicTrack

/** How a track's texts read on the player's screens. */
object MusicTrackFormatter {
    /** The subtitle that follows a title: the track's version, or nothing. */
    @JvmStatic
    fun format(track: MusicTrack): CharSequence = track.subtitle.orEmpty()

    /** The title, its subtitle after it in [subtitleColor]. */
    @JvmStatic
    fun formatTitle(context: Context, track: MusicTrack, subtitleColor: Int): CharSequence = SpannableStringBuilder(track.title).apply {
        val subtitle = format(track)
        if (subtitle.isNotEmpty()) {
            append(' ')
            append(subtitle, ForegroundColorSpan(ContextCompat.getColor(context, subtitleColor)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun formatArtists(track: MusicTrack): CharSequence = track.artist
}
