package com.vk.api.video

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** video.save: makes a video on the server and gives the address to upload its file to. */
class VideoSave(name: String, description: String, target: Target, ownerId: Int, isPrivate: Boolean) :
    ApiRequest<VideoSave.Result>("video.save") {
    /** Where the video goes once uploaded: a post, a message or the owner's videos. */
    enum class Target { POST, MESSAGES, VIDEOS }

    class Result(val uploadUrl: String, val videoId: Int, val ownerId: Int, val accessKey: String?)

    init {
        addParam("name", name)
        addParam("description", description)
        // A video for a message is seen only there.
        addParam("is_private", isPrivate || target == Target.MESSAGES)
        if (ownerId < 0) addParam("group_id", -ownerId)
    }

    override fun parse(json: JSONObject): Result = json.getJSONObject("response").let {
        Result(it.getString("upload_url"), it.getInt("video_id"), it.getInt("owner_id"), it.optString("access_key", null))
    }
}
