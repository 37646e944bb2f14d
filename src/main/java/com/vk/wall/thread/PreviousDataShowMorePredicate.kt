/*
 * Finds the show-more row for PreviousDataConsumer by matching CommentsAdapter's show-more view
 * type.
 */
package com.vk.wall.thread

import com.vk.wall.CommentDisplayItem
import com.dalsaza.lite.comments.CommentsAdapter

internal object PreviousDataShowMorePredicate : (CommentDisplayItem) -> Boolean {
    override fun invoke(t: CommentDisplayItem): Boolean {
        return t.type == CommentsAdapter.showMoreViewType()
    }
}
