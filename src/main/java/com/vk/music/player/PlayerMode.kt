package com.vk.music.player

/** What the player plays: music, a podcast episode or an ad. */
enum class PlayerMode { AUDIO, PODCAST, ADVERTISEMENT }
