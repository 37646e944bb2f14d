/*
 * Requests newsfeed.getComments once the view exists. It turns each entry's comment list into
 * display items with threads expanded and sets them all at once on the data set that
 * CommentsAdapter reads. While building, it records under posts the entry's source_id and post_id
 * for every comment and every reply in its thread. A click or thread opening looks the top comment
 * up there to open CommentThreadFragment; long clicks and show-more do nothing.
 */
package com.dalsaza.lite.fragments.comments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.NewsComment
import com.dalsaza.lite.comments.CommentsAdapter
import com.vk.api.base.ApiRequest
import com.vk.core.fragments.FragmentImpl
import com.vk.lists.ListDataSet
import com.vk.wall.CommentDisplayItem
import com.vk.wall.CommentDisplayItemsBuilder
import com.vk.wall.thread.CommentThreadFragment
import com.vk.wall.thread.ErrorConsumer
import org.json.JSONObject

/**
 * The comments under the user's posts (newsfeed.getComments: each post's last comments with
 * their first replies); a comment opens its thread.
 */
class CommentsPostListFragment : FragmentImpl(), CommentsAdapter.Listener {
    /**
     * Shared with the adapter; setItems replaces its whole content.
     */
    private val dataSet = ListDataSet<CommentDisplayItem>()
    /** The post (owner, id) of each comment shown. */
    private val posts = HashMap<NewsComment, Pair<Int, Int>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = CommentsAdapter(dataSet, this@CommentsPostListFragment)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ApiRequest<JSONObject>("newsfeed.getComments").addParam("filters", "post").toUiObservable().subscribe({ json ->
            val response = json.getJSONObject("response")
            // Parsed once from the response and passed to every NewsComment built below.
            val names = NewsComment.names(response)
            val items = ArrayList<CommentDisplayItem>()
            // One builder, set to expand threads, is reused for every entry.
            val builder = CommentDisplayItemsBuilder().setExpandThreads(true)
            val entries = response.getJSONArray("items")
            for (i in 0 until entries.length()) {
                val entry = entries.getJSONObject(i)
                val list = entry.getJSONObject("comments").getJSONArray("list")
                val comments = (0 until list.length()).map { NewsComment(list.getJSONObject(it), names) }
                // Replies are stored as well as top comments. For example, an entry with source_id
                // -5 and post_id 10 maps each comment and each of its replies to (-5, 10).
                comments.flatMap { listOf(it) + it.thread }.forEach { posts[it] = entry.getInt("source_id") to entry.getInt("post_id") }
                // Appended entry by entry, so the list keeps the order of the response's items.
                items += builder.buildItems(comments)
            }
            dataSet.setItems(items)
        }, ErrorConsumer)
    }

    /** The thread of the comment's top comment, at the comment. */
    private fun open(item: CommentDisplayItem, at: NewsComment?) {
        // The parent comment if there is one, otherwise the comment itself; a comment that is not
        // a NewsComment makes the cast throw.
        val top = (item.parentComment ?: item.comment) as NewsComment
        // A comment without a recorded post opens nothing.
        val (ownerId, postId) = posts[top] ?: return
        // A null "at" becomes 0. onOpenThread passes null, while onCommentClick passes the clicked
        // comment, so its id is used.
        CommentThreadFragment.Builder(ownerId, postId, top.id, at?.id ?: 0).open(requireContext())
    }

    override fun onCommentClick(item: CommentDisplayItem) = open(item, item.comment as NewsComment)

    /**
     * Long clicks are ignored.
     */
    override fun onCommentLongClick(item: CommentDisplayItem) = Unit

    /**
     * Show-more clicks are ignored as well.
     */
    override fun onShowMoreClick(item: CommentDisplayItem) = Unit

    override fun onOpenThread(item: CommentDisplayItem) = open(item, null)
}
