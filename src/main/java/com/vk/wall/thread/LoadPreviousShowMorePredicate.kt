/*
 * Matches a display item exactly when its type equals CommentsAdapter's show-more view type.
 */
package com.vk.wall.thread

import com.vk.wall.CommentDisplayItem
import com.dalsaza.lite.comments.CommentsAdapter

internal object LoadPreviousShowMorePredicate : (CommentDisplayItem) -> Boolean {
    override fun invoke(t: CommentDisplayItem): Boolean {
        return t.type == CommentsAdapter.showMoreViewType()
    }
}
