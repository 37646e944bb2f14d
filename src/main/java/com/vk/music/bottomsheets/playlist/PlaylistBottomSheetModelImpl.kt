/*
 * Runs the playlist sheet's two actions as API calls on PlaylistModel and passes their results to
 * PlayerModel or a toast; failures go to the log under the playlist model's tag.
 */
package com.vk.music.bottomsheets.playlist

import com.dalsaza.lite.R
import com.vk.core.util.ToastUtils
import com.vk.dto.music.Playlist
import com.vk.log.L
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.model.BoomModel
import com.vk.music.model.PlaylistModel
import com.vk.music.player.PlayerModel

/** What the playlist's sheet does: plays the playlist or adds it to the user's music. */
class PlaylistBottomSheetModelImpl(
    private val launchContext: MusicPlaybackLaunchContext,
    val playlist: Playlist,
    private val playlistModel: PlaylistModel,
    private val playerModel: PlayerModel,
    boomModel: BoomModel
) {
    /**
     * Plays the loaded list from its first track; an empty playlist starts nothing.
     */
    fun play() = playlistModel.loadTracks()
        .subscribe({ tracks -> tracks.firstOrNull()?.let { playerModel.playTrack(it, tracks, launchContext) } }, { L.e(playlistModel.tag, it) })

    fun follow() = playlistModel.follow().subscribe({ ToastUtils.show(R.string.music_added) }, { L.e(playlistModel.tag, it) })
}
