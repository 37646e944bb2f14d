package com.vk.music.common

import com.vk.dto.music.Playlist
import com.vk.music.intents.IntentPlayerHelper
import com.vk.music.model.MusicTrackModel
import com.vk.music.model.PlaylistModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The music module's shared parts: its event bus and the player's command intents. */
object Music {
    @JvmField
    val playerIntents = java.util.function.Supplier { IntentPlayerHelper(MusicPlayerHolder.playerModel) }

    private val bus = PublishSubject.create<Any>().toSerialized()

    /** Music events (track updates, MusicTrackEvent) that the player follows; no file posts one yet. */
    @JvmStatic
    fun eventBus(): Observable<Any> = bus

    /** The models of the track and playlist sheets. */
    object ModelFactory {
        @JvmStatic
        fun createTrackModel() = MusicTrackModel()

        @JvmStatic
        fun createPlaylistModel(tag: String, playlist: Playlist) = PlaylistModel(tag, playlist)
    }
}
