/*
 * Flattens top-level comments and their loaded replies into one ordered list of typed rows for
 * CommentsAdapter. Each parent adds its own row, then one row per reply in its thread. Then it may
 * add a show-more row and a footer row, and both of these carry the parent itself. Call the
 * setters before building, because they change the row types and whether a show-more row appears.
 */
package com.vk.wall

import com.dalsaza.lite.NewsComment
import com.dalsaza.lite.comments.CommentsAdapter

class CommentDisplayItemsBuilder {
    private var defaultType = CommentsAdapter.Companion.threadCommentType()
    private var expandThreads = true

    private fun getThreadItems(parent: NewsComment): List<CommentDisplayItem> {
        return buildThreadItems(parent, parent.thread)
    }

    fun buildItems(comments: List<NewsComment>): List<CommentDisplayItem> {
        val items = ArrayList<CommentDisplayItem>(comments.size)
        for (parent in comments) {
            // Only parents are checked for deletion; reply rows always take defaultType.
            val type = if (parent.isDeleted) CommentsAdapter.Companion.deletedCommentType() else CommentsAdapter.Companion.commentType()
            items.add(CommentDisplayItem(parent, type = type))
            val threadCount = parent.thread.size
            // A parent with an empty thread gets just its own row, even if hasThreadFooter is set.
            if (threadCount > 0) {
                items.addAll(getThreadItems(parent))
                // Example: 3 loaded replies with threadTotalCount 10 give parent, 3 replies, then
                // show-more, which makes 5 rows before any footer.
                if (expandThreads && parent.threadTotalCount > threadCount) {
                    items.add(CommentDisplayItem(parent, type = CommentsAdapter.Companion.showMoreRepliesType()))
                }
                if (parent.hasThreadFooter) {
                    items.add(CommentDisplayItem(parent, type = CommentsAdapter.Companion.threadFooterType()))
                }
            }
        }
        return items
    }

    /**
     * Pairs every given comment with the given parent; getThreadItems passes the parent's own
     * thread.
     */
    fun buildThreadItems(parent: NewsComment, comments: List<NewsComment>): MutableList<CommentDisplayItem> {
        val items = ArrayList<CommentDisplayItem>(comments.size)
        for (comment in comments) {
            items.add(CommentDisplayItem(comment = comment, parentComment = parent, type = defaultType))
        }
        return items
    }

    fun setDefaultType(type: Int): CommentDisplayItemsBuilder {
        defaultType = type
        return this
    }

    fun setExpandThreads(expand: Boolean): CommentDisplayItemsBuilder {
        expandThreads = expand
        return this
    }
}
