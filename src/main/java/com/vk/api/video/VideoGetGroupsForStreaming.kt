package com.vk.api.video

import com.vk.api.base.ApiRequest
import com.vk.dto.group.Group
import org.json.JSONObject

/** video.getGroupsForStreaming: the communities the user may stream live video in. */
class VideoGetGroupsForStreaming : ApiRequest<MutableList<Group>>("video.getGroupsForStreaming") {
    override fun parse(json: JSONObject): MutableList<Group> {
        val items = json.getJSONObject("response").getJSONArray("items")
        return (0 until items.length()).mapTo(ArrayList()) { Group(items.getJSONObject(it)) }
    }
}
