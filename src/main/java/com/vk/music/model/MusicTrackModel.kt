package com.vk.music.model

import com.vk.api.base.ApiRequest
import com.vk.dto.music.MusicTrack
import io.reactivex.Observable
import org.json.JSONObject

/** The track sheet's model: a track into the user's own music. */
class MusicTrackModel {
    /** Adds the track to the user's music (audio.add). */
    fun add(track: MusicTrack): Observable<JSONObject> =
        ApiRequest<JSONObject>("audio.add").addParam("owner_id", track.ownerId).addParam("audio_id", track.id).toUiObservable()
}
