/*
 * Watches a RecyclerView with a LinearLayoutManager for a downward drag at its top and, once the
 * drag passes a pixel threshold, reveals the entry row at adapter position 0. A touch listener
 * that never consumes events feeds finger movement into accumulatePull. On release, the visible
 * fraction of that row decides whether the list settles on it or scrolls past it to position 1.
 * Child-attach and scroll callbacks recompute whether the row is on screen and report changes to
 * the visibility listener. attachToRecyclerView must run first; until then the helpers find no
 * recycler or layout manager and do nothing or return defaults.
 */
package com.vk.pullfromtopofrecycler

import android.content.res.Resources
import android.os.Handler
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The default threshold is 72dp converted with the system display density; for example, density
 * 2.75 gives 198 px.
 */
class PullFromTopOfRecyclerController(private val pullActivateThresholdPx: Int = computeThresholdPx()) {

    companion object {

        private fun computeThresholdPx(): Int {
            // 72dp
            return (72 * Resources.getSystem().displayMetrics.density).roundToInt()
        }

    }

    init {
        // Negative thresholds are rejected at construction.
        if (this.pullActivateThresholdPx < 0) {
            throw IllegalArgumentException("Illegal pullActivateThresholdPx value: " + this.pullActivateThresholdPx)
        }
    }

    private val touchListener by lazy { RecyclerTouchListenerImpl() }
    private val childAttachListener by lazy { ChildAttachStateChangeListenerImpl() }
    private val scrollListener by lazy { ScrollListenerImpl() }

    /**
     * The no-argument Handler binds to the Looper of the thread that first touches it, so the
     * first post must come from a looper thread such as the UI thread.
     */
    private val handler: Handler by lazy { Handler() }

    private var mode: PullFromTopMode = PullFromTopMode.DEFAULT
    private var visibilityListener: OnPullEntryVisibilityChangedListener? = null

    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Latches once per gesture, so accumulatePull stops counting after activation until the next
     * ACTION_DOWN.
     */
    private var thresholdReached = false
    private var pullDistance = 0
    /**
     * True from activation until release, so refreshPullVisibility keeps the row shown if it is
     * re-attached mid-gesture.
     */
    private var pinned = false
    /**
     * Last value sent to visibilityListener; it is used to report only changes.
     */
    private var visible = false

    /**
     * Returns null when position 0 is not laid out or its holder is not a PullFromTopViewHolder.
     */
    private fun getPullView(): View? {
        val child = layoutManager?.findViewByPosition(0)
        if (child != null && recyclerView?.findContainingViewHolder(child) is PullFromTopViewHolder) {
            return child
        }
        return null
    }

    /**
     * deltaY is previous minus current rawY, so a finger moving down gives deltaY <= 0.
     */
    private fun accumulatePull(deltaY: Int) {
        if (thresholdReached) return
        val anyMode = mode == PullFromTopMode.DEFAULT
        val topReached = isAtTop() && deltaY <= 0
        // Only an unbroken downward drag at the top in DEFAULT mode accumulates; any other move
        // resets the sum to 0. With a threshold of 198, moves of -80, -80 and -50 total 210 and
        // activate on the third.
        pullDistance = if (anyMode && topReached) {
            pullDistance + abs(deltaY)
        } else {
            0
        }
        if (pullDistance >= pullActivateThresholdPx) {
            thresholdReached = true
            activatePull()
        }
    }

    /**
     * Does nothing when no items are laid out (-1). An off-screen target uses a position scroll. A
     * visible target is scrolled by its decorated top so it lands at the list top; a top of 120
     * scrolls by 120. The scroll is posted so it runs after the current event, and stopScroll
     * cancels any fling first.
     */
    private fun scrollToItem(position: Int, animate: Boolean) {
        val first = layoutManager?.findFirstVisibleItemPosition() ?: -1
        val last = layoutManager?.findLastVisibleItemPosition() ?: -1
        if (first < 0 || last < 0) return
        if (first > position || last < position) {
            postToHandler {
                recyclerView?.stopScroll()
                if (animate) {
                    recyclerView?.smoothScrollToPosition(position)
                } else {
                    recyclerView?.scrollToPosition(position)
                }
            }
        } else {
            val view: View? = layoutManager?.findViewByPosition(position)
            val dy = if (view != null) layoutManager?.getDecoratedTop(view) ?: 0 else 0
            postToHandler {
                recyclerView?.stopScroll()
                if (animate) {
                    recyclerView?.smoothScrollBy(0, dy)
                } else {
                    recyclerView?.scrollBy(0, dy)
                }
            }
        }
    }

    private fun postToHandler(function: (() -> Unit)?) {
        handler.post(function?.let { Runnable { it() } })
    }

    private fun updatePullView(visible: Boolean) {
        getPullView()?.let { setChildrenVisibility(it, visible) }
        updateEntryVisibility()
    }

    /**
     * Hides the row's children rather than the row, so the row keeps adapter position 0; views
     * that are not ViewGroups are left untouched.
     */
    private fun setChildrenVisibility(view: View, visible: Boolean) {
        if (view is ViewGroup) {
            val state = if (visible) View.VISIBLE else View.GONE
            for (i in 0 until view.childCount) {
                view.getChildAt(i).visibility = state
            }
        }
    }

    private fun isCurrentPullView(view: View) = getPullView() == view

    /**
     * False for a non-ViewGroup or a row with no children.
     */
    private fun hasVisibleChild(view: View): Boolean {
        var visible = false
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                if (visible || view.getChildAt(i).visibility == View.VISIBLE) {
                    visible = true
                }
            }
        }
        return visible
    }

    /**
     * Gives 0 when the row is missing or above the padding, and 1 when its top is at or below the
     * padding. Otherwise it is the shown share: a bottom 30 px below the padding with a height of
     * 100 gives 0.3.
     */
    private fun getPullFraction(): Float {
        val view = getPullView()
        val parent = view?.parent
        return when {
            view == null || parent !is ViewGroup -> 0f
            view.bottom <= parent.paddingTop -> 0f
            view.top >= parent.paddingTop -> 1f
            else -> (view.bottom - parent.paddingTop).toFloat() / view.measuredHeight
        }
    }

    private fun updateEntryVisibility() {
        val view = getPullView()
        val parent = view?.parent
        // Requires both part of the row below the top padding and at least one shown child.
        val visible = view != null && parent is ViewGroup && view.bottom > parent.paddingTop
            && hasVisibleChild(view)
        if (this.visible != visible) {
            this.visible = visible
            visibilityListener?.onVisibilityChanged(visible)
        }
    }

    /**
     * An empty list, or one that cannot scroll further up, counts as top. So does a first child
     * that is the pull row with all children hidden, since a collapsed row takes up no content.
     */
    private fun isAtTop(): Boolean {
        val recycler: RecyclerView = recyclerView ?: return false
        if (!recycler.canScrollVertically(-1)) return true
        val child = recycler.getChildAt(0) ?: return true
        return if (isCurrentPullView(child)) {
            !hasVisibleChild(child)
        } else {
            false
        }
    }

    /**
     * True when the first visible item is position 0 or 1.
     */
    private fun isNearTop(): Boolean {
        val first: Int = layoutManager?.findFirstVisibleItemPosition() ?: -1
        return first in 0..1
    }

    /**
     * Children are shown before the jump to position 1, and pinned is set so a re-bind of the row
     * keeps it visible.
     */
    private fun activatePull() {
        hapticFeedback()
        updatePullView(visible = true)
        pinned = true
        layoutManager?.scrollToPosition(1)
    }

    private fun onPullReleased() {
        if (getPullView() != null) {
            // Expands when at least a tenth of the row shows, e.g. 10 px of a 100 px row.
            val expand: Boolean = getPullFraction() >= 0.1f
            if (expand) {
                scrollToItem(0, true)
            } else {
                scrollToItem(1, true)
            }
        }
        // Cleared right away, even though the posted scroll runs later.
        pinned = false
    }

    private fun refreshPullVisibility() {
        // In DEFAULT mode, outside a pull, this hides the row's children whenever the row is
        // re-attached.
        val visible = pinned || mode == PullFromTopMode.ALWAYS_VISIBLE
        updatePullView(visible)
    }

    private fun onChildAttachedUpdate() {
        updateEntryVisibility()
    }

    private fun onScrollUpdate() {
        updateEntryVisibility()
    }

    private fun resetPull() {
        thresholdReached = false
        pullDistance = 0
    }

    /**
     * Resets the distance on every touch end, but runs the release logic only if this gesture
     * crossed the threshold.
     */
    private fun onTouchEnd() {
        pullDistance = 0
        if (thresholdReached) {
            thresholdReached = false
            onPullReleased()
        }
    }

    private fun hapticFeedback() {
        recyclerView?.performHapticFeedback(
            HapticFeedbackConstants.LONG_PRESS,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        )
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // Throws if the layout manager is not a LinearLayoutManager, including when none is set.
        this.layoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.adapter
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener)
        recyclerView.addOnItemTouchListener(touchListener)
        recyclerView.addOnScrollListener(scrollListener)
        // Applies the starting row state for the current mode.
        updatePullView(mode == PullFromTopMode.ALWAYS_VISIBLE)
    }

    fun setVisibilityListener(listener: OnPullEntryVisibilityChangedListener?) {
        this.visibilityListener = listener
    }

    /**
     * Switching to DEFAULT changes nothing at once; the row keeps its child visibility until its
     * next attach.
     */
    fun setMode(mode: PullFromTopMode) {
        if (this.mode == mode) return
        this.mode = mode
        if (this.mode == PullFromTopMode.ALWAYS_VISIBLE) {
            updatePullView(visible = true)
            if (isNearTop()) {
                scrollToItem(0, animate = false)
            }
        } else if (this.mode == PullFromTopMode.ALWAYS_HIDDEN) {
            updatePullView(visible = false)
        }
    }

    private inner class RecyclerTouchListenerImpl : RecyclerView.SimpleOnItemTouchListener() {

        private var lastY: Int = 0

        /**
         * rawY is a screen coordinate, so it is unaffected by the list's own scrolling. Returning
         * false observes gestures without stealing them from the list.
         */
        override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
            val action = event.actionMasked
            val y = event.rawY.toInt()
            if (action == MotionEvent.ACTION_DOWN) {
                lastY = y
                resetPull()
            }
            if (action == MotionEvent.ACTION_MOVE) {
                accumulatePull(lastY - y)
                lastY = y
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                lastY = 0
                onTouchEnd()
            }
            return false
        }

    }

    private inner class ChildAttachStateChangeListenerImpl : RecyclerView.OnChildAttachStateChangeListener {

        override fun onChildViewAttachedToWindow(view: View) {
            // A freshly attached row may be newly bound, so its shown or hidden state is applied
            // again.
            if (isCurrentPullView(view)) {
                refreshPullVisibility()
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            if (isCurrentPullView(view)) {
                onChildAttachedUpdate()
            }
        }

    }

    private inner class ScrollListenerImpl : RecyclerView.OnScrollListener() {

        /**
         * Runs on every scroll; the listener still fires only when the row's visibility flips.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            onScrollUpdate()
        }

    }

}
