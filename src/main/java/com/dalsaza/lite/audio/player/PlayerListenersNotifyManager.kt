/*
 * Posts each listener event to the given handler instead of calling the listeners at once, so the
 * callbacks run on the handler's thread after the caller returns. notifyTrackListChanged passes on
 * the playerTrack of each TrackInfo and drops those that have none.
 */
package com.dalsaza.lite.audio.player

import android.os.Handler
import com.vk.music.player.PlayState
import com.vk.music.player.PlayerListener
import com.vk.music.player.PlayerMode
import com.vk.music.player.TrackInfo

/** Tells each of [listeners] an event, on [handler]'s thread. */
class PlayerListenersNotifyManager(private val handler: Handler, private val listeners: Set<PlayerListener>) {
    private fun notify(event: (PlayerListener) -> Unit) {
        // The set is copied when the posted block runs, not when notify is called, so listeners
        // added or removed in the meantime count for that round.
        handler.post { listeners.toList().forEach(event) }
    }

    fun notifyStateChanged(state: PlayState, info: TrackInfo?) = notify { it.onStateChanged(state, info) }

    fun notifyParamsChanged() = notify { it.onParamsChanged() }

    fun notifyTrackCompleted(position: Int, completedTime: Long) = notify { it.onTrackCompleted(position, completedTime) }

    fun notifyProgressChanged(info: TrackInfo) = notify { it.onProgressChanged(info) }

    fun notifyBufferingChanged(info: TrackInfo) = notify { it.onBufferingChanged(info) }

    fun notifyModeChanged(mode: PlayerMode) = notify { it.onModeChanged(mode) }

    fun notifyError(message: String?) = notify { it.onError(message) }

    fun notifyTrackListChanged(infos: List<TrackInfo>) = notify { listener -> listener.onTrackListChanged(infos.mapNotNull { it.playerTrack }) }
}
