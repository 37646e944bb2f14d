/*
 * Drives the community profile's collapsing toolbar from the header's scroll position. A
 * RecyclerView scroll listener forwards each scroll to a ParallaxHandler picked by header type in
 * setHeaderView; the handler fades the header overlay, toolbar background and title, moves the
 * title and sets the content top offset. When MilkshakeHelper is enabled, crossing half-way
 * progress starts a short toolbar color animation and posts a status-bar update. The scrollLocked,
 * parallaxEnabled, toolbarExpanded and scrollProgress fields decide which of these paths run, and
 * scrolling has no effect until setHeaderView supplies a header.
 */
package com.vk.profile.ui.community

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.ColorUtils
import com.vk.core.util.Screen
import com.vk.extensions.doOnLayout
import com.vk.extensions.runOnLayout
import com.vk.extensions.toolbar.ToolbarExt
import com.vk.profile.adapter.di.CommunityFragmentUiScope
import com.vk.profile.ui.header.BaseHeaderView
import com.vk.profile.ui.header.CommunityHeaderView
import kotlin.math.max
import kotlin.math.min

class CommunityParallax(val uiScope: CommunityFragmentUiScope, restored: Boolean) {

    /**
     * State
     */

    private var headerView: BaseHeaderView? = null
    /**
     * Looked up once in init from the toolbar; stays null if there is no toolbar or no view with
     * that id.
     */
    private val titleView: TextView?

    private var startColor = Color.WHITE
    /**
     * The three colors below stay white until updateColors resolves them from the theme; init
     * calls it first.
     */
    private var collapsedColor = Color.WHITE
    private var expandedColor = Color.WHITE
    private var toolbarColor = Color.WHITE
    /**
     * Changed only by animateToolbarState; ToolbarColorUpdater reads it to choose the status bar
     * icon style.
     */
    private var toolbarExpanded = true
    /**
     * Blend factor from 0 to 1 between startColor and collapsedColor, written only by the color
     * animator.
     */
    private var scrollProgress = 0f
    private var scrollLocked = false
    var parallaxHandler: ParallaxHandler? = null
        private set
    /**
     * One drawable is shared as the toolbar (or container) background, so setToolbarAlpha can fade
     * it and getToolbarBackgroundAndTitleAlpha can read it back.
     */
    private val toolbarBackground = ColorDrawable()
    private var parallaxEnabled = true

    /**
     * Listeners
     */

    val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            // Handlers read positions from the views, not from dx or dy, so callers can force a
            // pass with zero deltas.
            if (parallaxEnabled && !scrollLocked) {
                headerView?.apply {
                    parallaxHandler?.onHeaderScrolled(this)
                }
            }
        }
    }

    private var colorAnimator: ValueAnimator? = null

    init {
        // Colors must be resolved before they are applied to the toolbar and title below.
        updateColors()
        // The background goes on the container when there is one, otherwise on the toolbar itself.
        if (uiScope.toolbarContainer == null)
            uiScope.toolbar?.background = toolbarBackground
        else
            uiScope.toolbarContainer?.background = toolbarBackground
        uiScope.toolbar?.let {
            ToolbarExt.setColors(
                it,
                expandedColor,
                expandedColor,
                collapsedColor,
                ColorStateList.valueOf(collapsedColor)
            )
        }
        titleView = uiScope.toolbar?.findViewById(R.id.toolbar_title)
        titleView?.setTextColor(expandedColor)
        uiScope.recyclerView?.addOnScrollListener(scrollListener)
        // View positions are only valid after layout, so the first offset, parallax pass and
        // status bar update wait for it.
        uiScope.recyclerView?.doOnLayout {
            updateParallaxLayout()
            scrollListener.onScrolled(uiScope.recyclerView!!, 0, 0)
            updateStatusBar()
        }
    }

    interface ParallaxHandler {

        fun onHeaderScrolled(headerView: BaseHeaderView)
    }

    /**
     * Used for DarkHeaderView: the fade is tied to the info frame instead of the cover's bottom.
     */
    inner class HeaderParallaxHandler : ParallaxHandler {

        private var anchorView: View? = null

        override fun onHeaderScrolled(headerView: BaseHeaderView) {
            if (headerView.parent != null && headerView.groupCover != null) {
                // Cached after the first lookup, so later scrolls skip the view search.
                anchorView = anchorView ?: headerView.findViewById<View>(R.id.info_frame)
                // How far the header has scrolled above the list top: 0 at rest and growing as the
                // user scrolls down.
                val currentOffset = -headerView.top
                val anchorTop = anchorView?.top ?: 0
                val anchorHeight = Screen.dp(16)

                uiScope.toolbar!!.let {
                    // Example with dp(16)=48, dp(20)=60, anchorTop 400 and toolbar bottom 150:
                    // collapseEnd = 202 and fadeStart = 142, so the fade covers offsets 142 to
                    // 202.
                    val collapseEnd = anchorTop - anchorHeight - it.bottom
                    val fadeStart = collapseEnd - Screen.dp(20)

                    // The offset > 0 check keeps everything transparent at rest even when
                    // fadeStart is negative.
                    if (currentOffset > fadeStart && currentOffset > 0) {
                        // With the numbers above, offset 172 gives (172-142)/60 = 0.5, which is
                        // not above 0.5, so the toolbar state stays collapsed.
                        val progress = min(
                            1f,
                            (currentOffset - fadeStart) / (collapseEnd - fadeStart).toFloat()
                        )
                        headerView.overlay?.visibility = View.VISIBLE
                        headerView.overlay?.alpha = progress
                        uiScope.toolbarTitle!!.alpha = progress
                        setToolbarAlpha((255 * progress).toInt())
                        animateToolbarState(progress > 0.5f)
                    } else {
                        headerView.overlay?.alpha = 0f
                        uiScope.toolbarTitle!!.alpha = 0f
                        setToolbarAlpha(0)
                        animateToolbarState(false)
                    }

                    // Sums the name's top with the tops of its three ancestors to get the name's
                    // vertical position inside the container above them.
                    val sm = headerView.profileName.top +
                            // wrapper:
                            (headerView.profileName.parent as View).top +
                            // content:
                            (headerView.profileName.parent.parent as View).top +
                            // header:
                            (headerView.profileName.parent.parent.parent as View).top
                    val toolbarHeight = uiScope.toolbar!!.height
                    // Gap that vertically centers the title inside the toolbar.
                    val titleOffset = (uiScope.toolbar!!.height - uiScope.toolbarTitle!!.height) / 2
                    // The toolbar title follows the profile name until it reaches its place in the toolbar
                    uiScope.toolbarTitle!!.translationY =
                        max(0, (toolbarHeight - titleOffset - uiScope.toolbar!!.bottom + (sm - currentOffset))).toFloat()
                    updateParallaxLayout()
                }
            }
        }
    }

    /**
     * Used for every header that is not DarkHeaderView; the fade runs until the cover's bottom
     * reaches the toolbar's bottom.
     */
    inner class DefaultParallaxHandler : ParallaxHandler {
        override fun onHeaderScrolled(headerView: BaseHeaderView) {
            if (headerView.parent != null && headerView.groupCover != null) {
                val currentOffset = -headerView.top
                headerView.groupCover!!.let {
                    val maxOffset = it.bottom

                    uiScope.toolbar!!.let {
                        // Example: cover bottom 500 and toolbar bottom 150 give 350, the offset at
                        // which the cover slides fully under the toolbar.
                        val stopScrollingOffset = maxOffset - it.bottom
                        updateParallaxLayout()

                        if (currentOffset > stopScrollingOffset) {
                            headerView.overlay?.visibility = View.VISIBLE
                            setToolbarAlpha(255)
                            animateToolbarState(toExpand = true)
                        } else {
                            headerView.overlay?.visibility = View.VISIBLE
                            // Example: stopScrollingOffset 300 and offset 150 give 1 - 150/300 =
                            // 0.5 overlay alpha.
                            val progress = 1f - (stopScrollingOffset - currentOffset)
                                .toFloat() / stopScrollingOffset
                            headerView.overlay?.alpha = progress
                            setToolbarAlpha(0)
                            animateToolbarState(progress > 0.5f)
                        }
                        uiScope.toolbarTitle?.alpha = 1f

                        // Only two ancestors are added here, unlike HeaderParallaxHandler.
                        val sm = headerView.profileName.top +
                                // wrapper:
                                (headerView.profileName.parent as View).top +
                                // content:
                                (headerView.profileName.parent.parent as View).top
                        val toolbarHeight = uiScope.toolbar!!.height
                        val titleOffset = (uiScope.toolbar!!.height - uiScope.toolbarTitle!!.height) / 2
                        uiScope.toolbarTitle!!.translationY =
                            max(0, (toolbarHeight - titleOffset - uiScope.toolbar!!.bottom + (sm - currentOffset))).toFloat()
                    }
                }
            }
        }
    }

    /**
     * Actions
     */

    fun setScrollLocked(locked: Boolean) {
        scrollLocked = locked
    }

    fun isScrollLocked(): Boolean = scrollLocked

    fun isParallaxEnabled(): Boolean = parallaxEnabled

    internal fun isToolbarExpanded(): Boolean = toolbarExpanded

    /**
     * Runs only when MilkshakeHelper is enabled and the state changes, so it fires once for each
     * crossing of the threshold.
     */
    private fun animateToolbarState(toExpand: Boolean) {
        if (!MilkshakeHelper.isEnabled()) {
            return
        }

        if (toolbarExpanded == toExpand) {
            return
        }

        toolbarExpanded = toExpand

        // The old animator is cancelled so that two animators never write scrollProgress at once;
        // the new one starts at the current progress, so reversing mid-animation continues
        // smoothly.
        colorAnimator?.cancel()
        colorAnimator = ValueAnimator.ofFloat(scrollProgress, if (toExpand) 1f else 0f)
        colorAnimator?.addUpdateListener {
            scrollProgress = it.animatedValue as Float

            val progressColor =
                ColorUtils.blend(startColor, collapsedColor, scrollProgress)
            uiScope.toolbar?.let { toolbar ->
                ToolbarExt.setColors(
                    toolbar,
                    expandedColor,
                    expandedColor,
                    progressColor,
                    ColorStateList.valueOf(progressColor)
                )
            }
        }

        // The status bar update reads the new toolbarExpanded value, so it happens at the start of
        // the animation, not at its end.
        updateStatusBar()
        colorAnimator?.duration = 150
        colorAnimator?.start()
    }

    /**
     * True only for a tablet in landscape with a light theme; this selects the themed start color.
     */
    private fun isLandscapeMode(): Boolean {
        return Screen.isTablet(uiScope.context)
                && !VKThemeHelper.isDarkTheme()
                && VKThemeHelper.themedContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun updateParallaxLayout() {
        headerView?.run {
            // This return exits updateParallaxLayout itself, because run is inline.
            if (groupCover == null) return
            val headerOffset = -top
            val maxOffset = groupCover!!.bottom
            // Once the cover has passed under the toolbar, content is offset by the toolbar's
            // bottom; with cover bottom 500 and toolbar bottom 150 that happens past an offset of
            // 350.
            if (headerOffset > (maxOffset - uiScope.toolbar!!.bottom) && parallaxEnabled) {
                uiScope.contentBoundsController.setTopOffset(
                    uiScope.toolbar!!.bottom
                )
            } else {
                uiScope.contentBoundsController.setTopOffset(0)
            }
        }
    }

    private fun updateStatusBar() {
        // Posting to the fragment's view defers the update until the current frame's work is done;
        // nothing runs if the fragment has no view.
        if (MilkshakeHelper.isEnabled() && !Screen.isTablet(uiScope.context)) {
            uiScope.activity?.run {
                (uiScope.fragment as Fragment).view?.post(ToolbarColorUpdater(this, this@CommunityParallax))
            }
        }
    }


    /**
     * API
     */

    fun updateColors() {
        // When MilkshakeHelper is disabled, only toolbarColor changes and the other colors keep
        // their earlier values.
        if (MilkshakeHelper.isEnabled()) {
            collapsedColor = VKThemeHelper.resolveColor(R.attr.header_alternate_tint)
            expandedColor = VKThemeHelper.resolveColor(R.attr.text_muted)
            toolbarColor = VKThemeHelper.resolveColor(R.attr.background_page)
            startColor = if (isLandscapeMode()) {
                VKThemeHelper.resolveColor(R.attr.action_text)
            } else {
                Color.WHITE
            }
            val progressColor = ColorUtils.blend(startColor, collapsedColor, scrollProgress)
            uiScope.toolbar?.let {
                ToolbarExt.setColors(
                    it,
                    expandedColor,
                    expandedColor,
                    collapsedColor,
                    ColorStateList.valueOf(progressColor)
                )
            }
            // Re-runs the parallax pass so the overlay and toolbar alpha pick up the new colors.
            uiScope.recyclerView?.let {
                scrollListener.onScrolled(it, 0, 0)
            }
            titleView?.setTextColor(expandedColor)
        } else {
            toolbarColor = VKThemeHelper.resolveColor(R.attr.header_alternate_background)
        }
    }

    fun hideToolbar() {
        uiScope.toolbar?.visibility = View.INVISIBLE
    }

    fun showToolbar() {
        uiScope.toolbar?.visibility = View.VISIBLE
    }

    /**
     * A single 0..1 value drives the overlay, title and toolbar background; 0.5 gives background
     * alpha 127.
     */
    fun setOverlayAlpha(alpha: Float) {
        headerView?.overlay?.alpha = alpha
        uiScope.toolbarTitle?.alpha = alpha
        setToolbarAlpha((255 * alpha).toInt())
    }

    fun setParallaxEnabled(enabled: Boolean) {
        uiScope.toolbar?.run {
            // The margin is set only after the toolbar is laid out, so its bottom is measured;
            // requestLayout runs only when the margin actually changes.
            runOnLayout {
                // Without parallax the content starts below the toolbar
                val topMargin = if (enabled) {
                    0
                } else {
                    uiScope.toolbar!!.bottom
                }
                (uiScope.contentLayout!!.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    if (topMargin != this.topMargin) {
                        this.topMargin = topMargin
                        uiScope.contentLayout!!.requestLayout()
                    }
                }
            }
        }
        // The flag is set right away, even when the margin change above is still waiting for
        // layout.
        parallaxEnabled = enabled
        updateParallaxLayout()
        updateScrollState()
    }

    fun refreshParallaxState() {
        // Re-applies the margin, offset and scroll state using the current flag.
        setParallaxEnabled(parallaxEnabled)
    }

    /**
     * Maps the drawable's 0..255 alpha to 0..1; for example, 255 gives 1.0.
     */
    @Keep
    fun getToolbarBackgroundAndTitleAlpha(): Float = toolbarBackground.alpha / 255f

    fun updateToolbarColors() {
        // With parallax off, updateScrollState keeps the collapsed colors, so nothing is blended
        // here.
        if (parallaxEnabled) {
            val progressColor = ColorUtils.blend(startColor, collapsedColor, scrollProgress)
            uiScope.toolbar?.let {
                ToolbarExt.setColors(
                    it,
                    expandedColor,
                    expandedColor,
                    progressColor,
                    ColorStateList.valueOf(progressColor)
                )
            }
            updateStatusBar()
        }
    }

    fun refreshColors() {
        // Only tablets re-resolve colors, since startColor depends on the tablet landscape check.
        if (Screen.isTablet(uiScope.context)) {
            updateColors()
        }
    }

    fun updateScrollState() {
        if (scrollLocked) {
            return
        }
        if (parallaxEnabled) {
            uiScope.recyclerView?.let {
                scrollListener.onScrolled(it, 0, 0)
                updateStatusBar()
            }
        } else {
            // Without parallax, the title is fully visible and in place and the toolbar is opaque.
            headerView?.overlay?.alpha = 0f
            uiScope.toolbarTitle?.alpha = 1f
            uiScope.toolbarTitle?.translationY = 0f
            setToolbarAlpha(255)
            uiScope.toolbar?.let {
                ToolbarExt.setColors(
                    it,
                    expandedColor,
                    expandedColor,
                    collapsedColor,
                    ColorStateList.valueOf(collapsedColor)
                )
            }
        }
    }

    fun setHeaderView(headerView: BaseHeaderView?) {
        this.headerView = headerView
        // A null header keeps the old handler, but the scroll listener skips it because headerView
        // is null.
        if (headerView != null) {
            parallaxHandler = if (headerView is CommunityHeaderView.DarkHeaderView) {
                HeaderParallaxHandler()
            } else {
                DefaultParallaxHandler()
            }
        }
        // A null header turns parallax off.
        setParallaxEnabled(headerView?.hasParallax ?: false)
    }

    @Keep
    fun setToolbarAlpha(alpha: Int) {
        // The 0..255 alpha is applied to toolbarColor; the status bar and shadow get the same
        // fraction, so 128 gives about 0.5.
        toolbarBackground.color = androidx.core.graphics.ColorUtils.setAlphaComponent(toolbarColor, alpha)
        uiScope.statusBarView.alpha = alpha.toFloat() / 255f
        uiScope.toolbarShadow?.alpha = alpha.toFloat() / 255f
    }
}
