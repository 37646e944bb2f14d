package com.vk.music.player

import com.vk.dto.music.MusicTrack
import java.util.UUID

/** A track in the player's queue: one entry, with its own id, even when a track stands twice. */
class PlayerTrack(var track: MusicTrack) {
    val uid: String = UUID.randomUUID().toString()

    /** The entry's place in the queue, -1 once removed. */
    var index = -1
}
