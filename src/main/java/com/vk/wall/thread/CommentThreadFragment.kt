/*
 * Hosts a comment thread: it builds a CommentThreadPresenter from the ids that Builder stores,
 * links it with the reply bar both ways and then starts loading. createContentView must run before
 * onViewCreated, because onViewCreated reads the presenter's adapter and calls load. Activity
 * results reach the bar first and then the presenter, which handles the "post as" owner pick. The
 * bar is released when the view goes.
 */
package com.vk.wall.thread

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.R
import com.vk.extensions.setVisible
import com.vk.navigation.Navigator
import com.vk.wall.BaseCommentsFragment
import com.vk.wall.replybar.ReplyBarView

/** A comment's thread with the reply bar under it (CommentThreadPresenter). */
class CommentThreadFragment : BaseCommentsFragment<CommentThreadPresenter>() {

    /** Opens the thread of commentId under the post, at startCommentId's page (0: the last). */
    class Builder(ownerId: Int, postId: Int, commentId: Int, startCommentId: Int = 0) : Navigator(CommentThreadFragment::class.java) {
        init {
            // Each id is stored under a companion key that createContentView reads back with
            // getInt.
            args.putInt(OWNER_ID, ownerId)
            args.putInt(POST_ID, postId)
            args.putInt(COMMENT_ID, commentId)
            args.putInt(START_COMMENT_ID, startCommentId)
        }
    }

    private lateinit var presenter: CommentThreadPresenter
    private val replyBar = ReplyBarView()

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val args = requireArguments()
        // The fragment is passed twice: as the list view and as the Fragment whose context the
        // presenter uses for menus and the clipboard.
        presenter = CommentThreadPresenter(this, replyBar, this, args.getInt(OWNER_ID), args.getInt(POST_ID), args.getInt(COMMENT_ID), args.getInt(START_COMMENT_ID))
        // The bar and the presenter refer to each other, so the bar gets its presenter here,
        // before bindView in onViewCreated.
        replyBar.presenter = presenter
        setReplyBarView(replyBar)
        setContract(presenter)
        return inflater.inflate(R.layout.comments_thread, container, false).also(::setContentView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListAdapter(presenter.adapter)
        presenter.mentionSelectController = mentionSelectController
        // The bar's saved state comes from the STATE_REPLY_BAR_VIEW bundle; on a first start this
        // is null.
        replyBar.bindView(view.findViewById(R.id.reply_bar_container), savedInstanceState?.getBundle("STATE_REPLY_BAR_VIEW"))
        collapseReplyBar()
        presenter.load()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        replyBar.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * With three rows this scrolls to position 2; with no rows the position is -1.
     */
    override fun scrollToBottom() = scrollToPosition(presenter.dataSet().size() - 1)

    override fun onScrollEdgeChanged(scrolledAway: Boolean) {
        view?.findViewById<View>(R.id.scroll_up)?.setVisible(scrolledAway)
    }

    override fun onBackPressed() = handleBackPressed()

    override fun onDestroyView() {
        // The bar is released before the base class tears down the view.
        replyBar.release()
        super.onDestroyView()
    }

    private companion object {
        const val OWNER_ID = "owner_id"
        const val POST_ID = "post_id"
        const val COMMENT_ID = "comment_id"
        const val START_COMMENT_ID = "start_comment_id"
    }
}
