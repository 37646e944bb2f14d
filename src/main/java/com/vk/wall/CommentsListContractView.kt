/*
 * Lets a presenter drive the comments screen without knowing the fragment: it hands over its list
 * adapter and pagination, ties its subscriptions to the screen, moves the reply bar between its
 * states and scrolls the list. CommentThreadPresenter, for one, subscribes each request through
 * addDisposable, and after a comment is sent it calls onReplyBarReset and hideKeyboard before
 * reloading the replies.
 */
package com.vk.wall

import androidx.recyclerview.widget.RecyclerView
import com.vk.lists.PaginationHelper
import com.vk.lists.SimpleAdapter
import com.vk.navigation.ActivityLauncher
import com.vk.navigation.Navigator
import com.vk.sharing.Picking
import com.vk.stickers.views.animation.VKAnimationView
import core.mvp.contract.BaseContract
import io.reactivex.disposables.Disposable

/** The comments list's screen as its presenter (P) drives it: the list, the reply bar, the keyboard and what it opens. */
interface CommentsListContractView<P : BaseContract> {
    /**
     * The thread presenter passes every load, send and menu request here rather than keeping the
     * subscriptions itself.
     */
    fun addDisposable(disposable: Disposable)

    fun setListAdapter(adapter: SimpleAdapter<*, RecyclerView.ViewHolder>)

    fun createPagination(k: PaginationHelper.Builder): PaginationHelper

    fun bindPagination(helper: PaginationHelper)

    fun hideContentView()

    fun clearReplyBar()

    fun sendGift(userId: Int)

    fun pauseAnimationsFor(viewToExclude: String?)

    fun playAnimation(url: String, animationView: VKAnimationView?)

    fun navigateForResult(navigator: Navigator, receiverCode: Int)

    fun getActivityLauncher(): ActivityLauncher

    fun hideKeyboard()

    fun scrollToPosition(position: Int)

    fun scrollToCommentPosition(position: Int)

    /**
     * The thread screen implements this by scrolling to the last row of the presenter's data set.
     */
    fun scrollToBottom()

    fun resetReplyBar()

    fun collapseReplyBar()

    fun focusReplyBar()

    /**
     * The thread presenter passes the replied comment's author id and name, or a picked mention's
     * id and name.
     */
    fun setReplyBarText(userId: Int, text: String)

    fun isSwipeOpen(): Boolean

    fun ensurePositionVisibleFromBottom(position: Int)

    fun showGroupPicker(picking: Picking)

    fun setReplyBarMode(mode: Int)

    fun resetReplyBarState()

    fun onReplyBarReset()

    /** Whether the list left its ends (the scroll-up button shows then). */
    fun onScrollEdgeChanged(scrolledAway: Boolean)

    fun handleBackPressed(): Boolean
}
