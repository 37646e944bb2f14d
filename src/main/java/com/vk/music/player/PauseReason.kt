package com.vk.music.player

/** Why the player was paused from outside: a call, another app's audio or the background limit. */
enum class PauseReason { CALL, AUDIO_FOCUS, BACKGROUND_LIMIT }
