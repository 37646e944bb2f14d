/*
 * Builds explicit intents to PlayerService, one action string per player command, and on the
 * service's side turns such an intent back into a task on its Player. The toggle commands carry
 * the target setting as an extra, worked out from the current one when the intent is built, so
 * handling needs no knowledge of the state.
 */
package com.vk.music.intents

import android.content.Context
import android.content.Intent
import com.dalsaza.lite.audio.player.Player
import com.dalsaza.lite.audio.player.PlayerService
import com.vk.dto.music.MusicTrack
import com.vk.music.player.LoopMode
import com.vk.music.player.PlayerModel

/**
 * The player's commands as intents to PlayerService (the widgets' buttons), which [apply] posts to
 * the service's player.
 */
class IntentPlayerHelper(private val model: PlayerModel) {
    /**
     * Every intent names the service class, so it goes only to PlayerService; its action is what
     * apply matches.
     */
    private fun intent(context: Context, action: String) = Intent(context, PlayerService::class.java).setAction(action)

    /**
     * Playing gives a pause intent, anything else a play intent.
     */
    fun createPlayPauseIntent(context: Context, isPlaying: Boolean) = intent(context, if (isPlaying) ACTION_PAUSE else ACTION_PLAY)

    fun createNextIntent(context: Context) = intent(context, ACTION_NEXT)

    fun createPreviousIntent(context: Context) = intent(context, ACTION_PREVIOUS)

    fun createForwardIntent(context: Context) = intent(context, ACTION_FORWARD)

    fun createBackwardIntent(context: Context) = intent(context, ACTION_BACKWARD)

    /** Turns shuffle the other way from [shuffled]. */
    fun createShuffleIntent(context: Context, shuffled: Boolean) = intent(context, ACTION_SHUFFLE).putExtra(EXTRA_SHUFFLE, !shuffled)

    /** Moves repeat on from [loopMode]: the list, the track, then off. */
    fun createRepeatIntent(context: Context, loopMode: LoopMode) = intent(context, ACTION_REPEAT).putExtra(EXTRA_LOOP_MODE, when (loopMode) {
        LoopMode.NONE -> LoopMode.LIST
        // For example LIST goes out as the name "TRACK", which apply reads back with valueOf.
        LoopMode.LIST -> LoopMode.TRACK
        LoopMode.TRACK -> LoopMode.NONE
    }.name)

    /** After a download: whether the track that plays is among [tracks]. */
    fun process(context: Context, tracks: Collection<MusicTrack>?, retry: Boolean) = model.getCurrentTrack()?.let { tracks.orEmpty().contains(it) } == true

    companion object {
        /**
         * The builders and apply must agree on these strings: a changed action makes apply refuse
         * the intent, and a changed extra key makes it fall back to the default value.
         */
        private const val ACTION_PLAY = "com.vk.music.player.PLAY"
        private const val ACTION_PAUSE = "com.vk.music.player.PAUSE"
        private const val ACTION_NEXT = "com.vk.music.player.NEXT"
        private const val ACTION_PREVIOUS = "com.vk.music.player.PREVIOUS"
        private const val ACTION_FORWARD = "com.vk.music.player.FORWARD"
        private const val ACTION_BACKWARD = "com.vk.music.player.BACKWARD"
        private const val ACTION_SHUFFLE = "com.vk.music.player.SHUFFLE"
        private const val ACTION_REPEAT = "com.vk.music.player.REPEAT"
        private const val EXTRA_SHUFFLE = "shuffle"
        private const val EXTRA_LOOP_MODE = "loop_mode"

        /** Posts a command intent's work to [player] (after what is already posted); false for an intent that is none. */
        @JvmStatic
        fun apply(player: Player, intent: Intent?): Boolean {
            // A null intent or an unknown action takes the else branch and returns false with
            // nothing posted.
            val command = when (intent?.action) {
                ACTION_PLAY -> Player.PlayerTask { player.play() }
                ACTION_PAUSE -> Player.PlayerTask { player.pause() }
                ACTION_NEXT -> Player.PlayerTask { player.playNext("next") }
                ACTION_PREVIOUS -> Player.PlayerTask { player.playPrevious() }
                ACTION_FORWARD -> Player.PlayerTask { player.seekForward() }
                ACTION_BACKWARD -> Player.PlayerTask { player.seekBackward() }
                // The extra is read now and its value captured, so the task does not keep the
                // intent; a missing extra turns shuffle off.
                ACTION_SHUFFLE -> intent.getBooleanExtra(EXTRA_SHUFFLE, false).let { Player.PlayerTask { player.isShuffled = it } }
                // A missing loop mode means NONE; a name that is no LoopMode makes valueOf throw
                // IllegalArgumentException.
                ACTION_REPEAT -> LoopMode.valueOf(intent.getStringExtra(EXTRA_LOOP_MODE) ?: LoopMode.NONE.name).let { Player.PlayerTask { player.loopMode = it } }
                else -> return false
            }
            player.post(command)
            return true
        }
    }
}
