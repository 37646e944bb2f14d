/*
 * Shows a comment list as rows built in code, mirrored from a ListDataSet. Every change callback
 * of the data set re-reads its whole list into the adapter and drops nulls. Each row is a vertical
 * LinearLayout. Comment and thread-comment rows hold three TextViews (author, body, likes), and
 * every other type holds one. onBindViewHolder relies on that child order. Taps find the item from
 * the holder's current position and go to the Listener according to the view type.
 */
package com.dalsaza.lite.comments

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.NewsComment
import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.lists.ListDataSet
import com.vk.lists.SimpleAdapter
import com.vk.wall.CommentDisplayItem

/**
 * The rows of a comments list, as the data set holds them: a comment (its author, text, photos or
 * sticker, likes), a deleted one, a reply in a thread, the row that loads earlier replies, the one
 * that opens a thread's other replies, and a thread's reply row. Taps go to the listener.
 */
class CommentsAdapter(private val dataSet: ListDataSet<CommentDisplayItem>, private val listener: Listener) :
    SimpleAdapter<CommentDisplayItem, RecyclerView.ViewHolder>() {

    interface Listener {
        fun onCommentClick(item: CommentDisplayItem)

        fun onCommentLongClick(item: CommentDisplayItem)

        /** The row of earlier replies. */
        fun onShowMoreClick(item: CommentDisplayItem)

        /** The rows that open a comment's thread. */
        fun onOpenThread(item: CommentDisplayItem)
    }

    /**
     * Every kind of change, whatever its range, triggers the same full rebuild. The first update
     * fills the adapter with what the set already holds.
     */
    init {
        dataSet.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = update()

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = update()

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()
        })
        update()
    }

    /**
     * Nulls are dropped, so adapter positions can differ from the data set's indices. For [a,
     * null, b], b sits at position 1 here.
     */
    private fun update() = setItems(dataSet.list.filterNotNull())

    /**
     * A type outside the companion codes gets a row with one text view, and bind leaves that row
     * blank.
     */
    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            // Thread replies are indented 48dp and every other row 16dp, which sets replies under
            // their parent.
            val indent = if (viewType == threadCommentType()) Screen.dp(48) else Screen.dp(16)
            setPadding(indent, Screen.dp(8), Screen.dp(16), Screen.dp(8))
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val holder = object : RecyclerView.ViewHolder(row) {}
        // The child order matters: bind reads text(0) as author, text(1) as body and text(2) as
        // likes.
        if (viewType == commentType() || viewType == threadCommentType()) {
            row.addView(TextView(parent.context).apply { setTypeface(typeface, Typeface.BOLD) })
            row.addView(TextView(parent.context))
            row.addView(TextView(parent.context).apply { setTextColor(0xFF818C99.toInt()) })
        } else {
            row.addView(TextView(parent.context).apply {
                // The deleted-comment row keeps the default text colour, and the other single-text
                // rows get the set colour.
                if (viewType != deletedCommentType()) setTextColor(0xFF2A5885.toInt())
            })
        }
        row.setOnClickListener {
            // The position is read at tap time rather than at creation, because a recycled holder
            // is bound to other items. NO_POSITION, such as a row being removed, ignores the tap.
            val item = holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(::getItem) ?: return@setOnClickListener
            when (viewType) {
                showMoreViewType() -> listener.onShowMoreClick(item)
                showMoreRepliesType(), threadFooterType() -> listener.onOpenThread(item)
                deletedCommentType() -> Unit
                else -> listener.onCommentClick(item)
            }
        }
        // Only comment rows report long presses to the listener. Any row with a live position
        // still consumes the press.
        row.setOnLongClickListener {
            val item = holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(::getItem)
            if (item != null && (viewType == commentType() || viewType == threadCommentType())) listener.onCommentLongClick(item)
            item != null
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The cast is unconditional, so every item must carry a NewsComment, including show-more
        // and footer rows.
        val comment = item.comment as NewsComment
        val row = holder.itemView as LinearLayout
        val context = row.context
        fun text(index: Int) = row.getChildAt(index) as TextView
        when (item.type) {
            commentType(), threadCommentType() -> {
                // Falls back to the numeric uid when no name is loaded.
                text(0).text = comment.userName ?: comment.uid.toString()
                // Checks run in this order: deleted, then sticker, then attachments. A deleted
                // comment with a sticker shows the deleted text.
                text(1).text = when {
                    comment.isDeleted -> context.getString(R.string.comment_deleted)
                    comment.stickerId != 0 -> context.getString(R.string.comment_sticker)
                    // The text and the attachment count are joined by a newline, and an empty text
                    // is left out. Two attachments and no text give only the count line.
                    comment.attachments.isNotEmpty() -> listOf(comment.text, context.resources.getQuantityString(R.plurals.comment_photos, comment.attachments.size, comment.attachments.size))
                        .filter { it.isNotEmpty() }.joinToString("\n")
                    else -> comment.text
                }
                text(2).text = context.resources.getQuantityString(R.plurals.comment_likes, comment.likesCount, comment.likesCount)
                // Visibility is set both ways because a recycled holder keeps its last value. Zero
                // likes hides the line.
                text(2).visibility = if (comment.likesCount > 0) View.VISIBLE else View.GONE
            }
            deletedCommentType() -> text(0).setText(R.string.comment_deleted)
            // A tag of true shows the loading label. Anything else, including null, shows the
            // label for loading earlier comments.
            showMoreViewType() -> text(0).setText(if (item.tag == true) R.string.comments_loading else R.string.comments_show_earlier)
            // The count is the thread total minus the replies already loaded. With 10 in total and
            // 3 in the thread, it shows 7.
            showMoreRepliesType() -> text(0).text = context.getString(R.string.comments_show_replies, comment.threadTotalCount - comment.thread.size)
            threadFooterType() -> text(0).setText(R.string.reply)
        }
    }

    /**
     * Type codes 0 to 5. Holder creation, binding and tap routing all compare view types against
     * these codes.
     */
    companion object {
        fun commentType() = 0

        fun deletedCommentType() = 1

        fun threadCommentType() = 2

        fun showMoreViewType() = 3

        fun showMoreRepliesType() = 4

        fun threadFooterType() = 5
    }
}
