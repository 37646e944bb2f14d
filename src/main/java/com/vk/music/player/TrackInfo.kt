package com.vk.music.player

import com.vk.dto.music.MusicTrack

/**
 * What the player tells of its current item: the track and, for each mode (0 the track, 1 an ad),
 * its position, buffer and duration; the [Provider] names it and tells its controls.
 */
class TrackInfo(val musicTrack: MusicTrack?, var playerTrack: PlayerTrack?, private val provider: Provider?) {
    interface Provider {
        fun getTitle(info: TrackInfo, mode: Int): String

        fun getArtist(info: TrackInfo, mode: Int): String

        fun getSubtitle(info: TrackInfo, mode: Int): CharSequence

        fun isSeekable(info: TrackInfo, mode: Int): Boolean

        fun getActions(info: TrackInfo, mode: Int): Array<PlayerAction>

        fun setTrackCount(count: Int)
    }

    private val positions = IntArray(2)
    private val buffered = IntArray(2)
    private val durations = intArrayOf((musicTrack?.duration ?: 0) * 1000, 0)

    var mode = 0
        private set

    val position get() = positions[mode]

    val bufferedPercent get() = buffered[mode]

    val duration get() = durations[mode]

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setPosition(mode: Int, position: Int) {
        positions[mode] = position
    }

    fun setBufferedPercent(mode: Int, percent: Int) {
        buffered[mode] = percent
    }

    fun setDuration(mode: Int, duration: Int) {
        durations[mode] = duration
    }

    fun hasMusicTrack() = musicTrack != null

    fun getTitle() = provider?.getTitle(this, mode) ?: musicTrack?.title.orEmpty()

    fun getArtist() = provider?.getArtist(this, mode) ?: musicTrack?.artist.orEmpty()

    fun getSubtitle(): CharSequence = provider?.getSubtitle(this, mode) ?: ""

    /** Whether every one of [actions] is among the item's controls. */
    fun hasActions(actions: Array<PlayerAction>): Boolean {
        val available = provider?.getActions(this, mode) ?: PlayerAction.values()
        return actions.all { it in available }
    }
}
