package com.vk.api.video

import com.vk.api.base.ApiRequest
import com.vk.dto.common.VideoFile
import com.vk.dto.common.VideoFileFactory
import org.json.JSONObject

/** video.get of one video, named as owner_id + "_" + video_id; an empty video when there is none. */
class VideoGet(video: String) : ApiRequest<VideoFile>("video.get") {
    init {
        addParam("videos", video)
    }

    override fun parse(json: JSONObject): VideoFile = VideoFileFactory.parse(json.getJSONObject("response").getJSONArray("items").optJSONObject(0))
}
