package com.vk.api.video

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** video.add: puts another owner's video among the user's videos. */
class VideoAdd(ownerId: Int, videoId: Int) : ApiRequest<Boolean>("video.add") {
    init {
        addParam("owner_id", ownerId)
        addParam("video_id", videoId)
    }

    override fun parse(json: JSONObject) = json.optInt("response") == 1
}
