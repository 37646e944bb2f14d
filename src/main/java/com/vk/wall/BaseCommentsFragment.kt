/*
 * Base fragment for a paginated comment list. It hosts the list, a reply bar and, when a contract
 * has been set, a mention picker, and it carries out the view-side requests a presenter makes:
 * scrolling, reply-bar state, keyboard handling, navigation and sticker animation control.
 * Subclasses must call setContract before onCreateView for the mention picker to be built, and
 * must call setReplyBarView before reply-bar requests have a target; until then those calls do
 * nothing. Scroll events from the RecyclerView pass through a wrapper built around the animation
 * listener and the two inner listeners, which report edge changes and toggle the list's reversed
 * flag. View references are dropped in onDestroyView, so requests after that become no-ops, except
 * createPagination.
 */
package com.vk.wall

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core.mvp.contract.BaseContract
import com.vk.common.widget.BottomSwipePaginatedView
import com.vk.core.fragments.BaseFragment
import com.vk.core.ui.themes.Themable
import com.vk.core.util.KeyboardUtils
import com.vk.core.util.Screen
import com.vk.core.vc.KeyboardController
import com.vk.extensions.bind
import com.vk.extensions.findView
import com.vk.extensions.setOnClick
import com.vk.extensions.setVisible
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.SimpleAdapter
import com.vk.lists.attachTo
import com.vk.mentions.MentionSelectViewController
import com.vk.mentions.MentionSelectViewControllerImpl
import com.vk.metrics.eventtracking.VkTracker
import com.vk.navigation.ActivityLauncher
import com.vk.navigation.Navigator
import com.vk.navigation.markers.FragmentWithoutBottomMenuBar
import com.vk.sharing.Picking
import com.vk.stickers.PauseAnimationScrollListener
import com.vk.stickers.bridge.GiftData
import com.vk.stickers.bridge.stickersBridge
import com.vk.stickers.views.animation.VKAnimationView
import com.vk.wall.replybar.ReplyBarView
import io.reactivex.disposables.Disposable
import me.grishka.appkit.preloading.RecyclerToListViewScrollListener

abstract class BaseCommentsFragment<P : BaseContract> : BaseFragment(),
    FragmentWithoutBottomMenuBar,
    CommentsListContractView<P>,
    Themable {

    /**
     * Reused buffer for getLocationOnScreen, so ensurePositionVisibleFromBottom allocates no array
     * per call; index 1 receives the y coordinate.
     */
    private val location: IntArray = IntArray(2)

    /**
     * Main-looper handler on which the ResultReceiver passed to the reply bar in
     * runAfterKeyboardHidden gets its results.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var paginatedView: BottomSwipePaginatedView? = null
    private var replyBarView: ReplyBarView? = null

    /**
     * Tracks sticker animation views; lifecycle callbacks below forward pause, resume and destroy
     * to it, and pauseAnimationsFor and playAnimation feed it.
     */
    private val animationScrollListener: PauseAnimationScrollListener = PauseAnimationScrollListener()
    private val recyclerScrollListener = RecyclerToListViewScrollListener(animationScrollListener)
        .apply {
            a(ScrollStateListener())
            a(ReversedScrollListener())
        }

    private var contract: CommentsListContract? = null

    private var contentView: View? = null

    /**
     * Stays null unless onCreateView ran while a contract was set.
     */
    protected val mentionSelectController: MentionSelectViewController? get() = _mentionSelectController

    private var _mentionSelectController: MentionSelectViewController? = null

    private var activityRootView: View? = null

    override fun addDisposable(disposable: Disposable) {
        disposable.bind(this)
    }

    override fun setListAdapter(adapter: SimpleAdapter<*, RecyclerView.ViewHolder>) {
        paginatedView?.setAdapter(adapter)
    }

    override fun createPagination(k: PaginationHelper.Builder): PaginationHelper {
        // The non-null assertion throws if this is called before onCreateView or after
        // onDestroyView.
        return k.attachTo(paginatedView!!)
    }

    override fun bindPagination(helper: PaginationHelper) {
        helper.reload()
    }

    override fun hideContentView() {
        contentView?.let { it.setVisible(false) }
    }

    override fun clearReplyBar() {
        replyBarView?.hideKeyboardPopup()
    }

    override fun sendGift(userId: Int) {
        val context = context
        // A detached fragment has no context, so the gift request is silently dropped.
        if (context != null) {
            stickersBridge
                .gifts()
                .sendGift(context, userId, GiftData.EMPTY, "message")
        }
    }

    override fun pauseAnimationsFor(viewToExclude: String?) {
        animationScrollListener.pauseAllExcept(viewToExclude)
    }

    override fun playAnimation(url: String, animationView: VKAnimationView?) {
        animationScrollListener.addAnimationView(url, animationView)
    }

    override fun navigateForResult(navigator: Navigator, receiverCode: Int) {
        navigator.startForResult(this, receiverCode)
    }

    override fun getActivityLauncher(): ActivityLauncher {
        return ActivityLauncher(this)
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(context)
        replyBarView?.clearFocus()
    }

    override fun scrollToPosition(position: Int) {
        val lm = paginatedView?.recyclerView?.layoutManager as? LinearLayoutManager
        lm?.scrollToPositionWithOffset(position, 0)
    }

    override fun scrollToCommentPosition(position: Int) {
        val itemCount = paginatedView?.recyclerView?.adapter?.itemCount ?: 0
        // The last item is scrolled flush, others keep a gap above them
        val offset = if (position >= itemCount - 1) 0 else Screen.dp(48f)
        val lm = paginatedView?.recyclerView?.layoutManager as? LinearLayoutManager
        lm?.scrollToPositionWithOffset(position, offset)
    }

    override fun resetReplyBar() {
        replyBarView?.hideWriteBar()
    }

    override fun collapseReplyBar() {
        replyBarView?.showWriteBar()
    }

    override fun focusReplyBar() {
        replyBarView?.clear()
    }

    override fun setReplyBarText(userId: Int, text: String) {
        replyBarView?.insertMention(userId, text)
    }

    override fun isSwipeOpen(): Boolean {
        // Reports the reversed flag that ReversedScrollListener toggles as the list scrolls.
        return paginatedView?.isReversed() == true
    }

    /**
     * This does not scroll right away. It installs a send listener on the reply bar, replacing any
     * earlier one, that scrolls when a send happens. Item height, list offset and list bottom are
     * captured now, while keyboard and bar heights are read at send time. Example: listBottom
     * 2000, keyboard 800, item 150, bar 120, offsetY 100 gives required 830, which places the
     * item's top 830px below the list top so that it sits just above the bar.
     */
    override fun ensurePositionVisibleFromBottom(position: Int) {
        val paginatedView = paginatedView ?: return
        val rv = paginatedView.recyclerView ?: return
        val lm = rv.layoutManager as? LinearLayoutManager ?: return

        val itemHeight = rv.findViewHolderForAdapterPosition(position)?.itemView?.height
            ?: Screen.dp(72f)

        rv.getLocationOnScreen(location)
        val offsetY = location.last()
        // Falls back to the full screen height when the activity has no root view with that id.
        val listBottom = activityRootView?.bottom ?: Screen.getHeight()
        replyBarView?.setOnSendListener {
            val bottomBarHeight = getReplyBarView()?.measureHeight() ?: 0
            val keyboardHeight = if (KeyboardController.instance.isKeyboardVisible()) KeyboardController.instance.getKeyboardHeight() else 0
            val required = listBottom - keyboardHeight - itemHeight - bottomBarHeight - offsetY
            lm.scrollToPositionWithOffset(position, required)
        }

    }

    protected fun getPaginatedView(): BottomSwipePaginatedView? {
        return paginatedView
    }

    protected fun getContentView(): View? {
        return contentView
    }

    /**
     * If the keyboard is showing, the keyboard is hidden first and the picker start is delayed by
     * 300 ms. Any exception from starting the picker is logged rather than thrown.
     */
    override fun showGroupPicker(picking: Picking) {
        val runnable: () -> Unit = {
            try {
                picking.startForResult(this, 4331)
            } catch (ignore: Exception) {
                VkTracker.logException(ignore)
            }
        }

        val activity = activity
        if (KeyboardController.instance.isKeyboardVisible()) {
            KeyboardUtils.hideKeyboard(activity)
            runDelayed(runnable, 300)
        } else {
            runnable()
        }
    }

    override fun setReplyBarMode(mode: Int) {
        replyBarView?.showStickerTab(mode)
    }

    override fun resetReplyBarState() {
        onReplyBarReset()
    }

    /**
     * Hook for ScrollStateListener's edge check; subclasses can redefine which first-visible index
     * counts as the top edge.
     */
    protected open fun isFirstPosition(firstVisiblePosition: Int): Boolean = firstVisiblePosition == 0

    protected fun setReplyBarView(replyBarView: ReplyBarView) {
        this.replyBarView = replyBarView
    }

    protected fun getReplyBarView(): ReplyBarView? {
        return replyBarView
    }

    protected fun setContract(contract: CommentsListContract?) {
        this.contract = contract
    }

    protected fun setContentView(view: View) {
        contentView = view
    }

    override fun onReplyBarReset() {
        replyBarView?.resetBar()
        replyBarView?.hideKeyboardPopup()
    }

    protected abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view must contain the pagination, scroll_up and, when a contract is set,
        // coordinatorLayout ids, because they are looked up below.
        val view = createContentView(inflater, container)
        activityRootView = activity?.findViewById<View>(R.id.root)

        paginatedView = view.findView(R.id.pagination)
        val layoutConfig = paginatedView!!.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR)
        // 1 equals RecyclerView.VERTICAL, so the list lays out top to bottom.
        layoutConfig.setOrientation(1)
        layoutConfig.build()

        // The mention picker is built only if setContract was called before this point, and its
        // view is appended to the coordinator root.
        contract?.let { contract ->
            val mentionSelectViewController = MentionSelectViewControllerImpl(contract)
            val root = view.findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
            root.addView(mentionSelectViewController.createView(root))
            _mentionSelectController = mentionSelectViewController
        }

        view.findView<View>(R.id.scroll_up).setOnClick { getPaginatedView()?.recyclerView?.scrollToPosition(0) }

        // Registered once per view creation and removed in onDestroyView, so recreated views do
        // not stack duplicate listeners.
        paginatedView?.recyclerView?.addOnScrollListener(recyclerScrollListener)

        return view
    }

    override fun onDestroyView() {
        // References are cleared so the fragment does not hold a destroyed view hierarchy;
        // animations are torn down before super.
        paginatedView?.recyclerView?.removeOnScrollListener(recyclerScrollListener)
        paginatedView = null
        replyBarView = null
        contentView = null
        animationScrollListener.onDestroy()
        super.onDestroyView()
    }

    override fun onPause() {
        animationScrollListener.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        animationScrollListener.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The reply bar's bundle is stored only when it returns one.
        replyBarView?.saveState()?.let {
            outState.putBundle("STATE_REPLY_BAR_VIEW", it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any layout change re-checks which animation views are visible, since resizing can reveal
        // or hide them without a scroll.
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            animationScrollListener.checkVisibility()
        }
    }

    override fun handleBackPressed(): Boolean {
        // Back is consumed only to close an open keyboard popup; otherwise false lets the host
        // handle it.
        replyBarView?.let {
            if (it.isKeyboardPopupShown()) {
                clearReplyBar()
                return true
            }
        }
        return false
    }

    fun runAfterKeyboardHidden(onHidden: () -> Unit) {
        // The visible path registers a listener and asks the bar to hide, finishing when the input
        // method reports the keyboard hidden or already hidden; the hidden path runs onHidden
        // immediately.
        if (KeyboardController.instance.isKeyboardVisible()) {
            val callback: KeyboardController.KeyboardStateListener
            callback = KeyboardHideCallback(onHidden)
            KeyboardController.instance.addListener(callback)
            // Results reporting shown states are ignored, so onHidden runs from this path only for
            // a hidden or already-hidden keyboard, and the listener is removed first.
            replyBarView?.hideKeyboard(object : ResultReceiver(handler) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN ||
                        resultCode == InputMethodManager.RESULT_HIDDEN
                    ) {
                        KeyboardController.instance.removeListener(callback)
                        onHidden()
                    }
                }
            })
        } else {
            onHidden()
        }
    }

    inner class ScrollStateListener() : AbsListView.OnScrollListener {

        /**
         * Starts false, so the first onScroll that lands on an edge counts as a change and reports
         * onScrollEdgeChanged(false).
         */
        private var wasAtBottom = false

        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

        }

        override fun onScroll(
            view: AbsListView,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int
        ) {
            val wasAtBottom0 = wasAtBottom
            // Example: first 5, visible 5, total 11 gives 10 >= 10, which counts as the bottom
            // edge even though position 5 is not first.
            wasAtBottom = isFirstPosition(firstVisibleItem) || (firstVisibleItem + visibleItemCount >= totalItemCount - 1)
            if (wasAtBottom0 != wasAtBottom) {
                // Fires only on transitions; the argument is true when the list has just left both
                // edges.
                onScrollEdgeChanged(!wasAtBottom)
            }
        }
    }

    inner class ReversedScrollListener : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) = Unit

        override fun onScroll(
            view: AbsListView,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int
        ) {
            // True when fewer items lie above the window than below it. Example: first 2, visible
            // 5, total 20 gives 2 < 13, which clears reversed. First 14, visible 5, total 20 gives
            // 14 < 1, which is false and sets reversed. A tie counts as false.
            val isStackFromBottom = firstVisibleItem < totalItemCount - (firstVisibleItem + visibleItemCount)
            if (getPaginatedView()?.isReversed() == true && isStackFromBottom) {
                getPaginatedView()?.setReversed(false)
            } else if (getPaginatedView()?.isReversed() == false && !isStackFromBottom) {
                getPaginatedView()?.setReversed(true)
            }
        }
    }
}
