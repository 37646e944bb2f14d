package com.dalsaza.lite.audio.player

/** A queue kept between runs of the player; the player keeps none (PlayerConnection answers null). */
class SavedTracks(val tracks: List<com.vk.dto.music.MusicTrack>, val index: Int)
