package com.vk.api.wall

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** wall.createComment: a comment on a post, or a reply to one of its comments; the answer is its id. */
class WallCreateComment(ownerId: Int, postId: Int) : ApiRequest<Int>("wall.createComment") {
    init {
        addParam("owner_id", ownerId)
        addParam("post_id", postId)
    }

    fun setReplyTo(commentId: Int) = apply { if (commentId != 0) addParam("reply_to_comment", commentId) }

    fun setMessage(message: String) = apply { addParam("message", message) }

    /** Comma-separated attachments, such as photo<owner>_<id>. */
    fun setAttachments(attachments: String) = apply { if (attachments.isNotEmpty()) addParam("attachments", attachments) }

    fun setStickerId(stickerId: Int) = apply { addParam("sticker_id", stickerId) }

    /** Written as this community (0: as the user). */
    fun setFromGroup(groupId: Int) = apply { if (groupId != 0) addParam("from_group", groupId) }

    override fun parse(json: JSONObject) = json.getJSONObject("response").getInt("comment_id")
}
