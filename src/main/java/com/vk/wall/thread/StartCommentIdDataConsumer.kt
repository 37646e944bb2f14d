/*
 * Handles a page of replies loaded around a start comment. It updates the root comment's reply
 * count, adds the replies it does not already hold, and appends them as display items. It then
 * scrolls to the start comment, or to the top when that comment is not found. If the presenter has
 * no root comment, nothing happens, and setLoading(false) is skipped too.
 */
package com.vk.wall.thread

import com.vk.wall.CommentDisplayItem
import com.dalsaza.lite.api.wall.GetCommentsResult
import com.dalsaza.lite.comments.CommentsAdapter
import io.reactivex.functions.Consumer

internal class StartCommentIdDataConsumer(private val presenter: CommentThreadPresenter) : Consumer<GetCommentsResult> {
    override fun accept(response: GetCommentsResult) {
        val comment = presenter.rootComment
        if (comment != null) {
            presenter.updateRootComment(comment)
            comment.replyCount = response.count
            response.comments.removeAll { o -> comment.replies.contains(o) }
            comment.replies.addAll(response.comments)
            val items = presenter.itemsBuilder().buildThreadItems(comment, response.comments)
            // A positive offset means earlier replies exist, so a show-more row goes first.
            if (response.offset > 0) {
                items.add(0, CommentDisplayItem(comment, type = CommentsAdapter.showMoreViewType()))
            }

            presenter.dataSet().addItems(items)

            val scrollPos = presenter.dataSet().findIndex { it.comment.id == presenter.startCommentId() }
            if (scrollPos >= 0) {
                presenter.view().scrollToPosition(scrollPos)
            } else {
                presenter.view().scrollToPosition(0)
            }

            presenter.setLoading(false)
        }
    }
}
