package com.vk.api.wall

import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import org.json.JSONObject

/** Posts on a wall; the answer is the new post, from owner. */
class NewPostRequest(private val owner: Owner) : ApiRequest<NewsEntry>("wall.post") {
    private var ownerId = 0
    private var text = ""

    fun setOwnerId(ownerId: Int) {
        this.ownerId = ownerId
        addParam("owner_id", ownerId)
    }

    fun setText(text: String) {
        this.text = text
        addParam("message", text)
    }

    /** Comma-separated attachments, such as photo<owner>_<id>. */
    fun setAttachments(attachments: String) {
        addParam("attachments", attachments)
    }

    override fun parse(json: JSONObject) = Post(ownerId, json.getJSONObject("response").getInt("post_id"), text, "post", owner)
}
