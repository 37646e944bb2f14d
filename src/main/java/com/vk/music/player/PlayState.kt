package com.vk.music.player

/** Where the player is: nothing loaded yet, playing, paused or stopped. */
enum class PlayState {
    IDLE, PLAYING, PAUSED, STOPPED;

    fun isPlaying() = this == PLAYING

    /** Nothing loaded or stopped. */
    fun isStopped() = this == IDLE || this == STOPPED
}
