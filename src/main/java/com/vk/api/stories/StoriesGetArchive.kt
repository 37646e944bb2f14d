/*
 * Requests one page of stories.getArchive by offset and count and reads each item into a
 * StoryEntry, in the server's order, with the server's total.
 */
package com.vk.api.stories

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.stories.model.StoryEntry
import org.json.JSONObject

/** stories.getArchive: a page of the user's stories, the expired ones too, newest first. */
class StoriesGetArchive(offset: Int, count: Int) : ApiRequest<VKList<StoryEntry>>("stories.getArchive") {
    init {
        addParam("offset", offset)
        addParam("count", count)
    }

    override fun parse(json: JSONObject): VKList<StoryEntry> {
        val response = json.getJSONObject("response")
        val items = response.optJSONArray("items")
        return VKList<StoryEntry>().apply {
            (0 until (items?.length() ?: 0)).forEach { add(StoryEntry(items!!.getJSONObject(it))) }
            total = response.optInt("count")
        }
    }
}
