package com.dalsaza.lite.audio.player

import com.vk.dto.music.MusicTrack
import com.vk.music.player.TrackInfo

/** The TrackInfo of each track in the player's list, named by [provider], and the current one. */
class TrackInfoAdapter(private val provider: TrackInfo.Provider) {
    var trackInfos: List<TrackInfo> = emptyList()
        private set

    var currentTrackInfo: TrackInfo? = null

    fun updateTracks(tracks: List<MusicTrack>) {
        trackInfos = tracks.map { TrackInfo(it, null, provider) }
        provider.setTrackCount(tracks.size)
    }

    fun getTrackInfo(position: Int) = trackInfos.getOrNull(position)
}
