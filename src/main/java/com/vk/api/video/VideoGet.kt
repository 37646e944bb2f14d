package com.vk.api.video

import com.vk.api.base.ApiRequest
import com.vk.dto.common.VideoFile
import com.vk.dto.common.VideoFileFactory
import com.vk.dto.common.data.VKList
import org.json.JSONObject

/** video.get of one video, named as owner_id + "_" + video_id; an empty video when there is none. */
class VideoGet(video: String) : ApiRequest<VideoFile>("video.get") {
    init {
        addParam("videos", video)
    }

    override fun parse(json: JSONObject): VideoFile = VideoFileFactory.parse(json.getJSONObject("response").getJSONArray("items").optJSONObject(0))

    companion object {
        /** video.get of a page (offset, count) of an owner's videos (of album albumId, 0 for all), with their total. */
        fun create(ownerId: Int, albumId: Int, offset: Int, count: Int) = object : ApiRequest<VKList<VideoFile>>("video.get") {
            init {
                addParam("owner_id", ownerId)
                if (albumId != 0) addParam("album_id", albumId)
                addParam("offset", offset)
                addParam("count", count)
            }

            override fun parse(json: JSONObject) = VKList<VideoFile>().apply {
                val response = json.getJSONObject("response")
                val items = response.getJSONArray("items")
                for (i in 0 until items.length()) add(VideoFileFactory.parse(items.getJSONObject(i)))
                total = response.optInt("count", size)
            }
        }
    }
}
