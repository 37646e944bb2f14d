package com.vk.music.player

/** The controls a player's screen, notification or widget offers. */
enum class PlayerAction { seek, other, playPause, repeat, shuffle, changeTrackPrev, changeTrackNext }
