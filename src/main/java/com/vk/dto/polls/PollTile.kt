package com.vk.dto.polls

import com.vk.dto.common.ImageSize
import org.json.JSONObject

/** A poll background of one small image repeated over the poll, in several sizes. */
class PollTile(json: JSONObject) : PollBackground(json) {
    val images: List<ImageSize> = json.optJSONArray("images").let { a -> (0 until (a?.length() ?: 0)).map { ImageSize.parse(a!!.getJSONObject(it)) } }
}
