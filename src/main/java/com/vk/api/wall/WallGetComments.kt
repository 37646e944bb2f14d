package com.vk.api.wall

import com.dalsaza.lite.NewsComment
import com.dalsaza.lite.api.wall.GetCommentsResult
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** wall.getComments: a page of a post's comments, or of a comment's thread, with their authors. */
class WallGetComments(ownerId: Int, postId: Int) : ApiRequest<GetCommentsResult>("wall.getComments") {
    init {
        addParam("owner_id", ownerId)
        addParam("post_id", postId)
        addParam("extended", 1)
    }

    /** The thread of this comment. */
    fun setCommentId(commentId: Int) = apply { addParam("comment_id", commentId) }

    /** The page that holds this comment. */
    fun setStartCommentId(commentId: Int) = apply { addParam("start_comment_id", commentId) }

    fun setOffset(offset: Int) = apply { addParam("offset", offset) }

    /** Offsets count from the newest comment. */
    fun setNewestFirst() = apply { addParam("sort", "desc") }

    fun setCount(count: Int) = apply { addParam("count", count) }

    /** How many of each comment's replies come with it. */
    fun setThreadItemsCount(count: Int) = apply { addParam("thread_items_count", count) }

    override fun parse(json: JSONObject): GetCommentsResult {
        val response = json.getJSONObject("response")
        val names = NewsComment.names(response)
        val items = response.getJSONArray("items")
        val comments = (0 until items.length()).mapTo(ArrayList()) { NewsComment(items.getJSONObject(it), names) }
        return GetCommentsResult(comments, response.optInt("count"), response.optInt("real_offset"))
    }
}
