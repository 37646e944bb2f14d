package com.vk.music.player

/** What plays after the last track: nothing, the list again, or the same track. */
enum class LoopMode { NONE, LIST, TRACK }
