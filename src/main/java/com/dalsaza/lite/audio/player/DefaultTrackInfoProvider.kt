/*
 * Supplies per-index display data for a TrackInfo, where index 0 is the music track and any other
 * index is an advertisement. For index 0 it gives the track's title, artist, formatted subtitle,
 * seekability and action list. Other indices get the localized ad title, empty text, no seeking,
 * and playPause as the only action. setTrackCount stores the list size, which getActions uses
 * together with the player's loop mode to toggle changeTrackNext in a set that persists between
 * calls.
 */
package com.dalsaza.lite.audio.player

import com.vk.audioipc.core.AudioPlayer
import com.vk.core.util.AppContextHolder
import com.vk.music.player.LoopMode
import com.vk.music.player.PlayerAction
import com.vk.music.player.TrackInfo
import com.vk.music.ui.common.formatting.MusicTrackFormatter
import com.dalsaza.lite.R

class DefaultTrackInfoProvider(private val player: AudioPlayer) : TrackInfo.Provider {

    /**
     * Stays 0 until setTrackCount is called. It is compared with the player track's index to
     * detect the last track.
     */
    private var trackCount = 0
    /**
     * Starts with all seven actions. Only changeTrackNext is ever added or removed, and the set is
     * kept between calls.
     */
    private val disabledActions = mutableSetOf(PlayerAction.seek, PlayerAction.other, PlayerAction.playPause, PlayerAction.repeat,
            PlayerAction.shuffle, PlayerAction.changeTrackPrev, PlayerAction.changeTrackNext)

    private fun setActionEnabled(enabled: Boolean, action: PlayerAction) {
        if (enabled) {
            disabledActions.remove(action)
        } else {
            disabledActions.add(action)
        }
    }

    /**
     * A null info gives an empty array, and the parameter i is not used.
     */
    private fun getAvailableActions(info: TrackInfo?, i: Int): Array<PlayerAction> {
        if (info == null) {
            return emptyArray()
        }

        // On the last track without list looping, skipping forward is not offered
        val isLastTrack = player.getLoopMode() != LoopMode.LIST
                && info.playerTrack?.index == trackCount - 1
                && info.musicTrack?.isPodcast == false

        setActionEnabled(isLastTrack, PlayerAction.changeTrackNext)

        // Returns a copy, so later changes to the set do not alter arrays already handed out.
        return disabledActions.toTypedArray()
    }

    override fun getArtist(info: TrackInfo, i: Int): String {
        // A track without an artist, or any index other than 0, gives an empty string.
        return if (i == 0) info.musicTrack?.artist ?: "" else ""
    }

    override fun setTrackCount(count: Int) {
        trackCount = count
    }

    override fun getSubtitle(info: TrackInfo, i: Int): CharSequence {
        return if (i == 0 && info.hasMusicTrack()) {
            MusicTrackFormatter.format(info.musicTrack!!)
        } else {
            ""
        }
    }

    override fun isSeekable(info: TrackInfo, i: Int): Boolean {
        // Only the music track, index 0, can be seeked.
        return i == 0
    }

    override fun getActions(info: TrackInfo, i: Int): Array<PlayerAction> {
        return when (i) {
            // Index 0 goes through getAvailableActions, which also updates the stored set.
            0    -> getAvailableActions(info, i)
            else -> arrayOf(PlayerAction.playPause)
        }
    }

    override fun getTitle(info: TrackInfo, i: Int): String {
        return when (i) {
            0    -> info.musicTrack?.title ?: ""
            else -> AppContextHolder.context.getString(R.string.audio_ad_title)
        }
    }

}
