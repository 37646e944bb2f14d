package com.vk.music.player

/** What a connection asks of the player service when it starts it. */
enum class PlayerRequest(@JvmField val action: String) {
    /** Connect, hand the player over, and let go. */
    ACTION_CONNECT_AND_CLOSE("com.vk.music.player.CONNECT_AND_CLOSE")
}
