package com.vk.api.stories

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** stories.getAudioMeta: the address of a track's clip for a story and where its best part starts. */
class StoriesGetAudioMeta(ownerId: Int, audioId: Int, accessKey: String?) : ApiRequest<StoriesGetAudioMeta.AudioMeta>("stories.getAudioMeta") {
    class AudioMeta(val path: String, val startMs: Int)

    init {
        addParam("audio_id", "${ownerId}_$audioId")
        addParam("access_key", accessKey)
    }

    override fun parse(json: JSONObject) = json.getJSONObject("response").let { AudioMeta(it.optString("url"), it.optInt("start_ms")) }
}
