package com.vk.music.events

import com.vk.dto.music.MusicTrack

/** An event of the music module's bus about one track. */
open class MusicTrackEvent(val track: MusicTrack)

/** A track was changed (its data updated) elsewhere in the app. */
class MusicTrackUpdateEvent(track: MusicTrack) : MusicTrackEvent(track)

/** Another module's change to a track that the player is to take in. */
class MusicEvents(track: MusicTrack) : MusicTrackEvent(track)
