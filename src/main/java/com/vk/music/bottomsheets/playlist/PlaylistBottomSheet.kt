package com.vk.music.bottomsheets.playlist

import android.app.Activity
import com.dalsaza.lite.R
import com.vk.dto.music.Playlist
import com.vk.music.bottomsheets.track.showActionsSheet
import com.vk.music.playlist.modern.MusicPlaylistFragment

/** A playlist's sheet: play it, add it to the user's music, open its page. */
class PlaylistBottomSheet(private val playlist: Playlist, private val model: PlaylistBottomSheetModelImpl) {
    fun show(activity: Activity) = showActionsSheet(activity, playlist.title, listOf(
        R.string.music_play to { model.play() },
        R.string.music_add_to_my to { model.follow() },
        R.string.music_open_playlist to { MusicPlaylistFragment.Builder(playlist).open(activity) }
    ))
}
