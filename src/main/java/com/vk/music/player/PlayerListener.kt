package com.vk.music.player

/** Follows the player: its state, its item's progress and buffer, its settings, list and errors. */
interface PlayerListener {
    fun onStateChanged(state: PlayState, info: TrackInfo?)

    fun onProgressChanged(info: TrackInfo)

    fun onBufferingChanged(info: TrackInfo)

    fun onParamsChanged()

    fun onModeChanged(mode: PlayerMode)

    fun onTrackCompleted(position: Int, completedTime: Long)

    fun onTrackListChanged(tracks: List<PlayerTrack>)

    fun onError(message: String?)
}
