package com.vk.music.session

import com.dalsaza.lite.audio.player.Player
import com.vk.music.player.PlayerAction

/** The media session's view of the player. */
object MediaSessionHelper {
    /** Whether the session's controls work: with a track to play, and next and previous as its controls allow. */
    class Controls(private val player: Player) {
        fun isEnabled() = player.trackInfo != null

        fun isNextDisabled() = player.trackInfo?.hasActions(arrayOf(PlayerAction.changeTrackNext)) != true

        fun isPreviousDisabled() = player.trackInfo?.hasActions(arrayOf(PlayerAction.changeTrackPrev)) != true
    }
}
