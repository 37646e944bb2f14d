package com.vk.music.model

import com.vk.api.base.ApiRequest
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import io.reactivex.Observable
import org.json.JSONObject

/** A playlist's model: its tracks and its place in the user's music; tag names its user in the log. */
class PlaylistModel(val tag: String, private val playlist: Playlist) {
    /** The playlist's tracks (audio.get of its owner and id). */
    fun loadTracks(): Observable<List<MusicTrack>> =
        ApiRequest<JSONObject>("audio.get").addParam("owner_id", playlist.ownerId).addParam("playlist_id", playlist.id).toUiObservable()
            .map { json -> json.getJSONObject("response").getJSONArray("items").let { items -> (0 until items.length()).map { MusicTrack(items.getJSONObject(it)) } } }

    /** Adds the playlist to the user's music (audio.followPlaylist). */
    fun follow(): Observable<JSONObject> =
        ApiRequest<JSONObject>("audio.followPlaylist").addParam("owner_id", playlist.ownerId).addParam("playlist_id", playlist.id).toUiObservable()
}
