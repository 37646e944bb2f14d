/*
 * Merges a page of earlier replies into the thread shown by CommentThreadPresenter. With
 * replaceItems it rebuilds the whole list as the comment's items, an optional show-more row and
 * the new replies. Otherwise it drops already-known replies, removes or resets the show-more row
 * and inserts the new items after it. Both paths prepend the replies to comment.replies and scroll
 * to the bottom on request.
 */
package com.vk.wall.thread

import com.vk.wall.CommentDisplayItem
import com.dalsaza.lite.NewsComment
import com.dalsaza.lite.api.wall.GetCommentsResult
import com.dalsaza.lite.comments.CommentsAdapter
import com.vk.lists.BaseListDataSet
import io.reactivex.functions.Consumer

internal class PreviousDataConsumer(private val presenter: CommentThreadPresenter, private val comment: NewsComment, private val replaceItems: Boolean, private val scrollAfterLoad: Boolean) : Consumer<GetCommentsResult> {
    override fun accept(response: GetCommentsResult) {
        comment.replyCount = response.count
        var showMoreIndex = -1
        if (replaceItems) {
            comment.replies.clear()
            val displayItems = ArrayList<CommentDisplayItem>()
            displayItems.addAll(presenter.itemsBuilder().buildItems(listOf(comment)))
            // The show-more row is added only when the server count exceeds this page, e.g. 50
            // replies with 20 returned.
            if (comment.replyCount > response.comments.size) {
                displayItems.add(CommentDisplayItem(comment, type = CommentsAdapter.showMoreViewType()))
            }
            displayItems.addAll(presenter.itemsBuilder().buildThreadItems(comment, response.comments))
            presenter.dataSet().setItems(displayItems)
        } else {
            // Skip comments that are already part of the thread
            response.comments.removeAll { o -> comment.replies.contains(o) }

            showMoreIndex = presenter.dataSet().findIndex(PreviousDataShowMorePredicate)

            // The "show more" item goes away once everything is loaded, otherwise it is reset
            if (showMoreIndex >= 0 && (response.offset + response.comments.size >= comment.replyCount || response.comments.isEmpty())) {
                presenter.dataSet().removeItemAt(showMoreIndex)
                showMoreIndex = -1
            } else if (showMoreIndex >= 0) {
                (presenter.dataSet().getItemAt(showMoreIndex) as CommentDisplayItem).tag = false
                (presenter.dataSet() as BaseListDataSet<*>).notifyItemChanged(showMoreIndex)
            }

            // Without a show-more row, new items go at index 1, after the first item, or at 0 when
            // the list is empty.
            val insertPos = if (showMoreIndex >= 0) showMoreIndex + 1 else if (presenter.dataSet().size() > 0) 1 else 0
            presenter.dataSet().insertAll(insertPos, presenter.itemsBuilder().buildThreadItems(comment, response.comments))
        }

        if(!response.comments.isEmpty()) {
            comment.replies.addAll(0, response.comments)
        }

        // Clearing the presenter's request makes a pending scroll happen only once.
        if (scrollAfterLoad || presenter.isScrollRequested()) {
            presenter.setScrollRequested(false)
            presenter.view().scrollToBottom()
        }
    }
}
