/*
 * Requests one wall comment by owner and comment id with extended=1. It builds a NewsComment from
 * the first item, together with what NewsComment.names reads from the same answer.
 */
package com.vk.api.wall

import com.dalsaza.lite.NewsComment
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** wall.getComment: one comment with its author. */
class WallGetComment(ownerId: Int, commentId: Int) : ApiRequest<NewsComment>("wall.getComment") {
    init {
        addParam("owner_id", ownerId)
        addParam("comment_id", commentId)
        addParam("extended", 1)
    }

    override fun parse(json: JSONObject): NewsComment {
        val response = json.getJSONObject("response")
        return NewsComment(response.getJSONArray("items").getJSONObject(0), NewsComment.names(response))
    }
}
