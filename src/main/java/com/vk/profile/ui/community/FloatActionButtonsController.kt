/*
 * Shows a floating bar of community action buttons that slides up from the bottom once the list
 * has scrolled past a chosen item, and slides back down otherwise. A ValidatorSet tracks five
 * conditions: screen shape, community status, having buttons, visibility and a lock. Its listener
 * copies the combined result into `enabled`, then either re-runs the scroll check or hides the
 * bar. attach must run first, because it sets container, uiScope and dataScope; setCommunity then
 * builds the buttons and registers scrollListener. show and hide animate container.translationY
 * between buttonSize and 0, and report the visible height to the content bounds controller on
 * every frame.
 */
package com.vk.profile.ui.community

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.core.util.validation.ValidatorSet
import com.vk.core.util.Screen
import com.vk.profile.adapter.di.CommunityDataScope
import com.vk.profile.adapter.di.CommunityFragmentUiScope
import com.vk.profile.e.CommunityScreenEvent
import com.vk.profile.ui.components.HeaderActionButtons
import com.vk.profile.utils.CommunityExt
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

class FloatActionButtonsController {

    /**
     * Filled by setCommunity; whether it is empty sets ruleHasButtons and gates the one-time view
     * event in show.
     */
    private val buttonHolders = ArrayList<HeaderActionButtons.ActionButtonSpec>()
    private val validator: ValidatorSet

    companion object {
        /**
         * Serves as both the bar height and the hidden offset: translationY equal to buttonSize
         * means fully hidden, 0 means fully shown.
         */
        private val buttonSize: Float = Screen.dpFloat(56f)
        private val interpolator = FastOutSlowInInterpolator()
        /**
         * Condition IDs passed to validator.setValid; all five are registered in init.
         */
        private const val ruleEnabled = 1
        private const val ruleWideScreen = 2
        private const val ruleHasButtons = 3
        private const val ruleNotLocked = 4
        private const val ruleVisible = 5
        private const val source = "floating_buttons"
    }

    lateinit var container: View

    /**
     * Returns the adapter position of the item the list must pass before the bar appears; it is
     * read on every scroll callback.
     */
    lateinit var endPositionObserver: () -> Int

    lateinit var uiScope: CommunityFragmentUiScope
    lateinit var dataScope: CommunityDataScope

    private var actionButtons: HeaderActionButtons? = null
    private var animator: ValueAnimator? = null

    private val handler = Handler(Looper.getMainLooper())
    private var isShown = false
    /**
     * Makes the "view" event go out at most once per controller.
     */
    private var trackingPending = true
    /**
     * Mirrors the validator result; show returns early while this is false.
     */
    private var enabled = false

    // Shows the buttons once the end position has been scrolled past, hides them otherwise.
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val end = endPositionObserver.invoke()
            val view = recyclerView.layoutManager?.findViewByPosition(end)
            if (view != null) {
                // Compares the end item's bottom with the toolbar's bottom when the toolbar is
                // shown, otherwise with 0. Example: toolbar bottom 120, item bottom 80 gives show;
                // item bottom 150 gives hide.
                if (view.bottom < if (uiScope.toolbarState.isShown) uiScope.toolbarContainer!!.bottom else 0) {
                    show(false)
                } else {
                    hide(false)
                }
            } else {
                // The end item is not laid out, so this falls back on the last visible position;
                // GridLayoutManager passes both checks and ends with the same value.
                var lastVisible = -1
                val l = recyclerView.layoutManager
                if (l is GridLayoutManager) {
                    lastVisible = l.findLastVisibleItemPosition()
                }
                if (l is LinearLayoutManager) {
                    lastVisible = l.findLastVisibleItemPosition()
                }
                // With end 10: last visible 12 shows the bar, 10 leaves the state unchanged, and 5
                // or -1 hides it.
                if (lastVisible >= end && lastVisible >= 0) {
                    if (lastVisible > end) {
                        show(false)
                    }
                } else {
                    hide(false)
                }
            }
        }
    }

    /**
     * Posted with a 5000 ms delay by setCommunity and scheduleAutoHide, and removed by
     * cancelAutoHide, clearPendingHide and updateForActivity.
     */
    private val hideTask = Runnable {
        hide(false)
    }

    init {
        validator = ValidatorSet(
            *intArrayOf(
                ruleWideScreen,
                ruleEnabled,
                ruleHasButtons,
                ruleVisible,
                ruleNotLocked
            )
        )
        // A true result re-runs the scroll check with zero deltas so the bar appears at once if
        // the list is already past the end item.
        validator.setListener { enabled ->
            this.setEnabled(enabled)
            if (isEnabled() && uiScope.recyclerView != null) {
                val recyclerView = uiScope.recyclerView
                if (recyclerView != null) {
                    scrollListener.onScrolled(recyclerView, 0, 0)
                }
            } else if (!isEnabled()) {
                hide(false)
            }
        }
        // These two rules start valid; the other three become valid only through updateForActivity
        // and setCommunity.
        validator.setValid(ruleNotLocked, true)
        validator.setValid(ruleVisible, true)
    }

    private fun hide(instantly: Boolean) {
        // The early return keeps repeated scroll callbacks from restarting the animation.
        if (!isShown) return
        isShown = false
        animator?.removeAllListeners()
        animator?.cancel()
        if (instantly) {
            container.translationY = buttonSize
            updateContentBounds()
        } else {
            // Starts from the current translationY, so reversing mid-flight continues from where
            // the bar stands instead of jumping.
            animator = ValueAnimator.ofFloat(container.translationY, buttonSize)
                .setDuration(250)
            animator?.interpolator = interpolator
            animator?.addUpdateListener { animation ->
                container.translationY = animation.animatedValue as Float
                updateContentBounds()
            }
            animator?.start()
        }
    }

    private fun isWideScreen(activity: Activity): Boolean {
        val view = activity.window.decorView
        // True only when the decor view is at least 600 dp tall and the activity is in portrait.
        return view.height >= Screen.dp(600) && !Screen.isLandscape(activity)
    }

    private fun show(instantly: Boolean) {
        // Tracking runs before the enabled check, so the event can be sent even when the bar stays
        // hidden.
        if (trackingPending && buttonHolders.isNotEmpty() && validator.isValid(ruleEnabled)) {
            trackingPending = false
            val tracker = CommunityScreenEvent(dataScope.communityId)
            tracker.setSource(source)
            tracker.setAction("view")
            tracker.send()
        }
        if (!enabled) return
        if (isShown) return
        isShown = true
        container.apply {
            // A GONE container is made visible at the hidden offset first, so it slides in from
            // below.
            if (visibility == View.GONE) {
                visibility = View.VISIBLE
                translationY = buttonSize
                updateContentBounds()
            }
        }
        animator?.removeAllListeners()
        animator?.cancel()
        if (instantly) {
            container.translationY = 0f
            updateContentBounds()
        } else {
            animator = ValueAnimator.ofFloat(container.translationY, 0f).setDuration(250)
            animator?.interpolator = interpolator
            animator?.addUpdateListener { animation ->
                container.translationY = animation.animatedValue as Float
                updateContentBounds()
            }
            animator?.start()
        }
    }

    private fun updateContentBounds() {
        // Visible height in pixels: with buttonSize at 112 px and translationY at 40, the bottom
        // offset is 72. The target offset gives the final state while the animation runs.
        val currentSize = buttonSize - container.translationY
        uiScope.contentBoundsController.updateBottomOffset(currentSize.toInt())
        uiScope.contentBoundsController.updateTargetBottomOffset((if (isShown) buttonSize.toInt() else 0))
    }

    fun refresh() {
        actionButtons?.updateButtons()
    }

    fun updateForActivity(activity: Activity) {
        val wideScreen = isWideScreen(activity)
        validator.setValid(ruleWideScreen, wideScreen)
        if (!wideScreen) {
            // Narrow layouts hide the bar without animation and drop any pending auto-hide.
            hide(true)
            handler.removeCallbacks(hideTask)
        }
    }

    fun attach(
        parent: ViewGroup,
        uiScope: CommunityFragmentUiScope,
        dataScope: CommunityDataScope,
        endPositionObserver: () -> Int
    ) {
        // Inflated against parent for its layout params but not attached; it is added at the end,
        // after the hidden offset is set.
        this.container = LayoutInflater.from(uiScope.context).inflate(
            R.layout.layout_float_action_buttons,
            parent,
            false
        )
        this.endPositionObserver = endPositionObserver
        this.uiScope = uiScope
        this.dataScope = dataScope

        val fragmentView = (uiScope.fragment as Fragment).view
        actionButtons = container.findViewById(R.id.header_action_buttons)
        container.findViewById<View>(R.id.header_shadow_view)?.apply {
            layoutParams.height = Screen.dpToPx(6f)
            setBackgroundResource(R.drawable.gradient_header_item)
        }
        container.translationY = buttonSize
        isShown = false
        parent.addView(container)
    }

    fun setCommunity(group: ExtendedCommunityProfile, buttonClickListener: View.OnClickListener) {
        // Only status 0 counts as enabled; a non-zero status with buttons schedules an auto-hide
        // after 5 s.
        validator.setValid(ruleEnabled, group.status == 0)
        buttonHolders.clear()
        buttonHolders.addAll(CommunityExt.createButtons(group, true, false))
        validator.setValid(ruleHasButtons, buttonHolders.isNotEmpty())
        if (buttonHolders.isEmpty()) {
            hide(true)
        } else {
            if (group.status != 0) {
                handler.postDelayed(hideTask, 5000)
            } else {
                handler.removeCallbacks(hideTask)
            }
            actionButtons?.setButtonHolders(buttonHolders)
            actionButtons?.updateButtons()
            actionButtons?.setOnButtonClickListener(buttonClickListener)
            if (buttonHolders.isNotEmpty()) {
                // Removing before adding stops repeated setCommunity calls from registering the
                // listener twice.
                uiScope.recyclerView?.removeOnScrollListener(scrollListener)
                uiScope.recyclerView?.addOnScrollListener(scrollListener)
                // Places the bar at once without waiting for a scroll; recyclerView must be
                // non-null here or this throws.
                scrollListener.onScrolled(uiScope.recyclerView!!, 0, 0)
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun onResume() {
        validator.setValid(ruleVisible, true)
    }

    /**
     * Clears ruleVisible; onResume sets it again.
     */
    fun onPause() {
        validator.setValid(ruleVisible, false)
    }
    /**
     * Does the same as clearPendingHide.
     */
    fun cancelAutoHide() {
        handler.removeCallbacks(hideTask)
    }

    fun disableButtons() {
        // Nothing shown here sets ruleNotLocked back to true.
        validator.setValid(ruleNotLocked, false)
    }

    fun scheduleAutoHide() {
        // Posts only while the controller is disabled.
        if (!enabled) {
            handler.postDelayed(hideTask, 5000)
        }
    }

    fun clearPendingHide() {
        handler.removeCallbacks(hideTask)
    }

}
