package com.vk.api.wall

import com.vk.api.base.BooleanApiRequest

/** What one does to a comment of a wall: delete it (wall.deleteComment), edit it, report it. */
class WallCommentAction(method: String, ownerId: Int, commentId: Int) : BooleanApiRequest(method) {
    init {
        addParam("owner_id", ownerId)
        addParam("comment_id", commentId)
    }
}
