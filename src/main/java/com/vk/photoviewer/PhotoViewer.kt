/*
 * Shows a list of image items full-screen in a window of its own, added through WindowManager
 * above the host app, with a ViewPager of pages, animated transitions between a host thumbnail and
 * the full image, tap-toggled controls, swipe-to-dismiss and an optional marker-position picking
 * mode. The constructor inflates the layout, wires insets, adapter, pager and touch listener, then
 * runs onPageSelected for the first page. show() adds the layout to the window and runs
 * PhotoViewerShowAction once it is laid out. hide() plays the transition in reverse, fades the
 * pager and ends in finishHide, which removes the window and restores the activity orientation.
 * currentIndex, currentItem and runningAnimator are shared by every path, and ViewerDelegate
 * supplies content, menus, titles and host thumbnails.
 */
package com.vk.photoviewer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.FloatRange
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.vk.core.extensions.updateMarginBottom
import com.vk.core.util.OsUtil
import com.vk.core.util.Screen
import com.vk.core.util.dimen
import com.vk.extensions.runOnLayout
import com.vk.extensions.setOrientationSafely
import com.vk.extensions.setSwallowTouches
import com.vk.imageloader.VKImageLoader
import com.vk.photoviewer.adapter.PhotoAdapter
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The viewer acts as its own pager listener, adapter listener and orientation listener, so the
 * override methods below are called by ViewPager, PhotoAdapter and OrientationHelper. initialIndex
 * must be a valid index into items, because items[initialIndex] is read while the object is built.
 */
class PhotoViewer(
        initialIndex: Int,
        items: List<ViewerItem>,
        context: Context,
        delegate: ViewerDelegate
) : ViewPager.OnPageChangeListener, PhotoAdapter.PhotoAdapterListener, OrientationHelper.OrientationListener {
    // Non-mutated
    private val windowManager: WindowManager
    internal val viewerLayout: PhotoViewerLayout
    private val dimView: View
    private val contentScrim: View
    private val bottomNavScrim: View
    private val leftNavScrim: View
    private val rightNavScrim: View
    private val pager: PhotoViewPager
    private val toolbar: Toolbar
    private val titleView: TextView
    private val markerOverlay: PickPositionOverlayView
    private val attachPrompt: TextView
    private val customTopView: View
    private val customBottomView: View
    /**
     * Views faded as one group by transitions, tap toggling and swipe dismissal. dimView is part
     * of the group but is skipped by the tap-driven fadeIn and hideFadeViews. titleView is dropped
     * from the group when the title lives in the toolbar.
     */
    private val controlViews: MutableList<View>

    // Internal state
    private var interactive = true
    /**
     * While true, control toggling is ignored and back or toolbar navigation leaves picking mode
     * instead of hiding the viewer.
     */
    private var pickingPosition = false
    /**
     * onImageLoaded does nothing while this is false, and both show() and finishHide set it back
     * to false.
     */
    internal var showing = false
    /**
     * Set on the first marker move in picking mode so that the done button is revealed only once
     * per session.
     */
    private var markerDragging = false

    private val orientationHelper: OrientationHelper = OrientationHelper(context, this)
    private val context: Context = context
    private val items: MutableList<ViewerItem> = items.toMutableList()
    internal val adapter: PhotoAdapter
    /**
     * The requested orientation of the host activity at construction, or null when the context
     * wraps no Activity. finishHide writes it back.
     */
    private val originalOrientation: Int?
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Start delay handed to pager.fadeOut at the end of an animated hide.
     */
    private val fadeDelay = 50L
    internal val delegate: ViewerDelegate = delegate
    /**
     * Transforms handed as the reverser to animateWithCallbacks, and hide uses the reversed one.
     */
    internal val plainProperties: (Properties) -> Properties = PlainPropertiesTransform
    private val reversedProperties: (Properties) -> Properties = ReversedPropertiesTransform

    internal var currentIndex: Int = initialIndex

    /**
     * The page left at the last selection. Once scrolling goes idle it is reset through the
     * adapter.
     */
    private var previousIndex = -1

    private var keyboardVisible = false

    /**
     * Holds either the AnimatorSet from animateTransition or the ViewPropertyAnimator from
     * hideWith. While it is non-null, hide and hideWith do nothing, swipe dismissal is off and
     * isAnimating is true for the current page. In this code only finishHide clears it.
     */
    internal var runningAnimator: Any? = null

    /**
     * Cubic Bezier with control points (0.58, 0.77) and (0.5, 1.0), used for every transition
     * AnimatorSet.
     */
    private var interpolator: CubicBezierInterpolator = CubicBezierInterpolator(0.58, 0.77, 0.5, 1.0)

    internal val animDuration = 250L

    /**
     * The current page's horizontal pixel shift during a swipe, subtracted from its display rect
     * in onPageSelected's provider.
     */
    private var pageOffset: Int = 0

    private var currentItem: ViewerItem = this.items[initialIndex]

    init {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Starts fetching the preload URL before any views are inflated.
        delegate.preload(currentItem)

        val activity = findActivity(context)
        originalOrientation = activity?.requestedOrientation
        orientationHelper.enable()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        viewerLayout = inflater.inflate(R.layout.photo_viewer_layout, null) as PhotoViewerLayout
        dimView = viewerLayout.findViewById(R.id.pv_dim)
        contentScrim = viewerLayout.findViewById(R.id.pv_content_scrim)
        bottomNavScrim = viewerLayout.findViewById(R.id.pv_bottom_nav_scrim)
        leftNavScrim = viewerLayout.findViewById(R.id.pv_left_nav_scrim)
        rightNavScrim = viewerLayout.findViewById(R.id.pv_right_nav_scrim)
        toolbar = viewerLayout.findViewById(R.id.pv_toolbar)
        titleView = viewerLayout.findViewById(R.id.pv_title)
        pager = viewerLayout.findViewById(R.id.pv_view_pager)

        // The delegate's views are used when given, else an empty View, so controlViews, the
        // insets code and the adapter always get a non-null view.
        customTopView = delegate.createControlsView(viewerLayout) ?: View(context)
        viewerLayout.addView(customTopView)
        customBottomView = delegate.createOverlaysView(viewerLayout) ?: View(context)
        viewerLayout.addView(customBottomView)

        markerOverlay = viewerLayout.findViewById(R.id.pick_position_overlay)
        attachPrompt = viewerLayout.findViewById(R.id.attach_prompt)

        controlViews = mutableListOf(
                dimView,
                contentScrim,
                toolbar,
                titleView,
                customTopView,
                customBottomView,
                bottomNavScrim,
                leftNavScrim,
                rightNavScrim
        )

        if (delegate.isTitleInToolbar()) {
            titleView.visibility = View.GONE
            controlViews.remove(titleView)
        }

        viewerLayout.apply {
            showSystemUi()
            setOnApplyWindowInsetsListener { _, insets: WindowInsets ->
                val statusBarHeight = insets.stableInsetTop
                val navBarHeight = insets.systemWindowInsetBottom
                val right = insets.stableInsetRight
                val left = insets.stableInsetLeft

                contentScrim.setHeight(statusBarHeight)
                bottomNavScrim.setHeight(navBarHeight)
                leftNavScrim.setWidth(left)
                rightNavScrim.setWidth(right)

                customTopView.updateMarginTop(statusBarHeight)
                toolbar.updateMarginTop(statusBarHeight)
                titleView.updateMarginTop(statusBarHeight)
                customTopView.updateMarginBottom(navBarHeight)

                contentScrim.updateMarginLeft(left)
                customTopView.updateMarginLeft(left)
                toolbar.updateMarginLeft(left)
                titleView.updateMarginLeft(left)

                contentScrim.updateMarginRight(right)
                customTopView.updateMarginRight(right)
                toolbar.updateMarginRight(right)
                titleView.updateMarginRight(right)

                val promptMargin = dimen(viewerLayout.context, R.dimen.pick_position_prompt_bottom_margin)
                attachPrompt.updateMarginBottom(promptMargin + navBarHeight)

                // A bottom inset over 100 dp is taken as an open keyboard, and onTap ignores taps
                // while it is.
                keyboardVisible = navBarHeight > Screen.dp(100)

                // Insets are returned unconsumed, so child views still receive them.
                insets
            }

            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    this@PhotoViewer.delegate.onAttached(this@PhotoViewer)
                }

                // Removing the layout from the window reports a dismissal to the delegate,
                // whichever path removed it.
                override fun onViewDetachedFromWindow(v: View) = this@PhotoViewer.delegate.onDismiss()
            })

            onDismissRequestListener { handleBack() }
            // The layout takes focus so that key events reach it.
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }

        toolbar.setNavigationOnClickListener { handleBack() }

        adapter = PhotoAdapter(items, customTopView, customBottomView, inflater, delegate, this)
        // 16 dp between pages; at density 2.0 that is 32 px. onPageScrolled also reads this value.
        pager.pageMargin = (16 * context.resources.displayMetrics.density).toInt()
        pager.adapter = adapter
        pager.currentItem = initialIndex
        // Keeps two pages on each side of the current one alive, which is the range adapter
        // lookups by index rely on.
        pager.offscreenPageLimit = 2
        pager.addOnPageChangeListener(this)

        // Swipe-to-dismiss is allowed only when not picking a position, the delegate allows it,
        // the adapter says the current page can be dismissed and no animation is running.
        // Translated and fading views are recomputed on each access, so they always follow the
        // current page.
        val touchListener = DismissingTouchListener(object : DismissingTouchListener.DismissCallbacks {
            override val viewRoot: View get() = viewerLayout

            override val isInteractive: Boolean get() =
                    this@PhotoViewer.isInteractive() && delegate.isSwipeDismissEnabled() && adapter.canDismiss(pager.currentItem) && runningAnimator == null

            override val translatedViews: List<View> get() = adapter.getTranslatingViews(currentIndex)

            override val fadingViews: List<View> get() = controlViews + adapter.getFadingViews(currentIndex)

            override fun dismiss() = hide()
        })

        viewerLayout.contextMenuCreator = ContextMenuDelegate(context)
        // The same listener both intercepts and handles touches, so the gesture is seen even when
        // a child would take it.
        viewerLayout.interceptToucheEventListener = touchListener
        viewerLayout.setOnTouchListener(touchListener)

        // Setting pager.currentItem before the listener was added fires no selection, so the first
        // page is bound here. previousIndex ends up equal to initialIndex.
        onPageSelected(initialIndex)

        // The first marker move in picking mode reveals the done item in the attach menu.
        markerOverlay.setMarkerFractionPositionListener { _, _ ->
            if (pickingPosition && !markerDragging) {
                markerDragging = true
                showDoneButton()
            }
        }
        delegate.onViewerReady(this)
    }

    /**
     * Unwraps nested ContextWrappers until an Activity is found, and returns null when the chain
     * ends without one.
     */
    private fun findActivity(context: Context): Activity? {
        var ctx = context
        while (true) {
            if (ctx is Activity) return ctx
            if (ctx !is ContextWrapper) return null
            ctx = ctx.baseContext
        }
    }

    /**
     * Hides (0) or restores (1) the host's thumbnail for a page, so the full image and the
     * thumbnail are not seen at once. Nothing happens when the delegate has no thumbnail.
     */
    internal fun setItemAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float, index: Int) {
        delegate.getThumbView(index)?.alpha = alpha
    }

    /**
     * Builds and starts one AnimatorSet that moves, scales, clips and rounds pagerImage while
     * fading every control view and sliding the pager back to translationY 0. Pivots are set to 0
     * so that scaling grows from the top-left corner, in step with the X and Y animators. onStart
     * runs right after start(), runningAnimator is set after that, and onFinish runs from the end
     * listener. This method never clears runningAnimator.
     */
    internal fun animateTransition(
            pagerImage: ClippingImageView,
            properties: Properties,
            duration: Long,
            onStart: () -> Unit,
            onFinish: () -> Unit
    ) {
        dimView.visibility = View.VISIBLE
        contentScrim.visibility = View.VISIBLE

        pagerImage.animate().cancel()
        pagerImage.visibility = View.VISIBLE
        pagerImage.alpha = 1f
        pagerImage.pivotX = 0f
        pagerImage.pivotY = 0f

        val animators = mutableListOf<Animator>()

        controlViews.forEach { animators.add(ObjectAnimator.ofFloat(it, View.ALPHA, properties.fromAlpha, properties.toAlpha)) }

        with(pager) {
            animators.add(ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, translationY, 0f))
        }

        val scaleAnimatorX = ObjectAnimator.ofFloat(pagerImage, View.X, properties.fromX, properties.toX)
        val scaleAnimatorY = ObjectAnimator.ofFloat(pagerImage, View.Y, properties.fromY, properties.toY)
        val scaleAnimatorW = ObjectAnimator.ofFloat(pagerImage, View.SCALE_X, properties.fromScale, properties.toScale)
        val scaleAnimatorH = ObjectAnimator.ofFloat(pagerImage, View.SCALE_Y, properties.fromScale, properties.toScale)
        // Clip and corner values are animated by property name, so pagerImage must expose setters
        // for clipX, clipTop, clipBottom and corners.
        val clippingX = ObjectAnimator.ofInt(pagerImage, "clipX", properties.fromClipX, properties.toClipX)
        val clippingY = ObjectAnimator.ofInt(pagerImage, "clipTop", properties.fromClipTop, properties.toClipTop)
        val clippingZ = ObjectAnimator.ofInt(pagerImage, "clipBottom", properties.fromClipBottom, properties.toClipBottom)
        val cornersAnim = ObjectAnimator.ofFloat(pagerImage, "corners", properties.fromCorners, properties.toCorners)

        AnimatorSet().apply {
            animators.add(scaleAnimatorX)
            animators.add(scaleAnimatorY)
            animators.add(scaleAnimatorW)
            animators.add(scaleAnimatorH)
            animators.add(clippingX)
            animators.add(clippingY)
            animators.add(clippingZ)
            animators.add(cornersAnim)

            playTogether(animators)
            interpolator = this@PhotoViewer.interpolator
            setDuration(duration)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = onFinish()
            })
            start()
            onStart()
            runningAnimator = this
        }
    }

    /**
     * Captures the current dim alpha as the starting alpha, so a dismissal that was partly dragged
     * continues from its present fade. It computes the transition properties for the current page
     * and hands them, with the reverser and callbacks, to PhotoViewerTransitionAction, which runs
     * after the image view's next layout. When the adapter has no image view for the current page,
     * nothing runs, including onStart and onFinish.
     */
    internal fun animateWithCallbacks(
            reverser: (Properties) -> Properties,
            onStart: () -> Unit = {},
            onFinish: () -> Unit = {}
    ) {
        val alpha = dimView.alpha
        val displayMatrix = adapter.getImageMatrix(currentIndex)
        val properties = AnimationCalculator.calculate(delegate, currentIndex, currentItem, pager, alpha, displayMatrix)
        adapter.getImageView(currentIndex)?.let {
            it.setClippingParent(properties.parentWidth, properties.parentHeight)
            it.runOnLayout(PhotoViewerTransitionAction(this, it, reverser, properties, onStart, onFinish))
        }
    }

    /**
     * Replaces the whole toolbar menu with the attach menu. Any item click runs onItemClick and is
     * reported as handled.
     */
    private fun setupAttachMenu(onItemClick: () -> Unit) {
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.attach_item)
        toolbar.setOnMenuItemClickListener {
            onItemClick()
            true
        }
    }

    /**
     * Switches into marker picking: interaction flags go off, the overlay and prompt are shown and
     * the toolbar becomes an editing bar. The custom views are set not to swallow touches, and
     * exitPickingMode sets them back. On the menu click the marker's fractional position is read
     * before picking mode is left, and onComplete runs last.
     */
    fun startPickingPosition(message: CharSequence, onComplete: (MarkerAttachment) -> Unit) {
        pickingPosition = true
        interactive = false

        markerOverlay.visibility = View.VISIBLE
        toolbar.setTitle(R.string.editing)
        toolbar.setNavigationIcon(R.drawable.ic_cancel_24)
        customTopView.setSwallowTouches(false)
        customBottomView.setSwallowTouches(false)
        setupAttachMenu {
            val attachment = MarkerAttachment(
                    markerOverlay.markerXAsFraction,
                    markerOverlay.markerYAsFraction
            )
            exitPickingMode()
            onComplete(attachment)
        }
        attachPrompt.visibility = View.VISIBLE
        attachPrompt.text = message
    }

    /**
     * New items go both to this list and to the adapter. The current page is then re-selected to
     * refresh the title count and menu and to re-check the load-more threshold.
     */
    fun addItems(items: List<ViewerItem>) {
        this.items.addAll(items)
        adapter.addItems(items)

        onPageSelected(currentIndex)
    }

    /**
     * Hides with an animation supplied by the caller on the whole layout. The call is ignored when
     * the layout is detached or another animation is running.
     */
    fun hideWith(animation: (View) -> ViewPropertyAnimator) {
        if (viewerLayout.isAttachedToWindow && runningAnimator == null) {
            runningAnimator = animation(viewerLayout)
                    .withStartAction { applyVisibility() }
                    .withEndAction { finishHide() }
        }
    }

    fun hide(animate: Boolean = true) {
        if (viewerLayout.isAttachedToWindow && runningAnimator == null) {
            if (animate) {
                // The reversed transition runs first, and then the pager fades out. Thumbnail
                // visibility is restored when that fade starts, and finishHide runs when it ends.
                animateWithCallbacks(reversedProperties, onFinish = {
                    pager.fadeOut(fadeDelay)!!
                            .withStartAction { applyVisibility() }
                            .withEndAction { finishHide() }
                })
            } else {
                applyVisibility()
                finishHide()
            }
            // Runs right away on both paths, before any animation ends.
            titleView.resetTransform()
        }
    }

    override fun areControlsVisible(): Boolean = toolbar.visibility == View.VISIBLE

    override fun isAnimating(index: Int): Boolean {
        return runningAnimator != null && currentIndex == index
    }

    /**
     * Once the current page's image has loaded while the viewer is showing, the host thumbnail is
     * hidden because the full image now covers it.
     */
    override fun onImageLoaded(index: Int) {
        if (!showing) return

        if (currentIndex == index) {
            setItemAlpha(0f, index)
        }
    }

    fun isInteractive(): Boolean = interactive

    override fun getContentRect(): Rect? = delegate.getContentRect()

    /**
     * The toolbar's visibility stands for the control state. Taps flip it, but not while the
     * keyboard is open, and the bottom overlay view is kept when hiding.
     */
    override fun onTap() {
        if (keyboardVisible) return

        if (toolbar.visibility == View.VISIBLE) {
            hideFadeViews(hideControlsView = true, hideOverlaysView = false)
        } else {
            fadeIn()
        }
    }

    /**
     * The layout is added fully transparent, and the show animation runs only after layout, once
     * view sizes are known.
     */
    fun show() {
        showing = false
        updateMenu()
        viewerLayout.alpha = 0f
        windowManager.addView(viewerLayout, delegate.getWindowLayoutParams())
        viewerLayout.runOnLayout(PhotoViewerShowAction(this))
    }

    /**
     * 0 maps to portrait, 1 to reverse landscape and 3 to landscape. Any other value requests the
     * activity's current orientation again. Without an Activity nothing happens.
     */
    override fun onOrientationChanged(orientation: Int) {
        val activity = findActivity(context) ?: return
        activity.setOrientationSafely(when (orientation) {
            0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            1 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            3 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> activity.requestedOrientation
        })
    }

    private fun handleBack() {
        if (pickingPosition) {
            exitPickingMode()
        } else {
            hide()
        }
    }

    /**
     * Flags are cleared before the page is re-selected, so the rebinding sees the normal state.
     * The toolbar menu is then rebuilt from the delegate, replacing the attach menu.
     */
    private fun exitPickingMode() {
        pickingPosition = false
        markerDragging = false
        interactive = true
        markerOverlay.reset()
        markerOverlay.visibility = View.GONE
        // rebind adapter
        onPageSelected(currentIndex)

        toolbar.setNavigationIcon(R.drawable.ic_back_outline_28)
        updateMenu()
        customTopView.setSwallowTouches(true)
        customBottomView.setSwallowTouches(true)
        attachPrompt.visibility = View.GONE
    }

    private fun showDoneButton() {
        toolbar.menu.findItem(R.id.done)?.isVisible = true
    }

    /**
     * A menu resource of 0 means no menu at all. Clicks go to the delegate for the current item,
     * along with the view found under the item's id, which may be null, and the delegate's return
     * value decides whether the click is consumed.
     */
    private fun updateMenu() {
        toolbar.menu.clear()
        if (delegate.getMenuRes(currentIndex) != 0) {
            toolbar.inflateMenu(delegate.getMenuRes(currentIndex))
            toolbar.setOnMenuItemClickListener { item: MenuItem ->
                val view = toolbar.findViewById<View>(item.itemId)
                delegate.onMenuItemClick(items[currentIndex], currentIndex, item, view)
            }
            delegate.onPrepareMenu(items[currentIndex], currentIndex, toolbar.menu)
        }
    }

    /**
     * Does nothing in picking mode or when the controls are already hidden. dimView never fades.
     * The custom top and bottom views fade only when their flags ask, so onTap's (true, false)
     * keeps the bottom overlay on screen.
     */
    fun hideFadeViews(hideControlsView: Boolean, hideOverlaysView: Boolean) {
        if (pickingPosition) return

        if (toolbar.visibility == View.VISIBLE) {
            viewerLayout.hideSystemUi()

            controlViews
                    .filter { it != dimView }
                    .filter { it != customTopView || hideControlsView }
                    .filter { it != customBottomView || hideOverlaysView }
                    .forEach { it.fadeOut(150L) }

            delegate.onControlsVisibilityChanged(false)
        }
    }

    /**
     * Brings back every control view except dimView, including both custom views, whatever
     * hideFadeViews left out.
     */
    fun fadeIn() {
        if (pickingPosition) return

        if (toolbar.visibility != View.VISIBLE) {
            viewerLayout.showSystemUi()

            controlViews.filter { it != dimView }.forEach { it.fadeIn(150L) }
            delegate.onControlsVisibilityChanged(true)
        }
    }

    /**
     * Restores orientation, lets the adapter clean up the current page and removes the window only
     * if still attached. Clearing runningAnimator afterwards lets a later hide start again, and
     * the delegate is told last.
     */
    private fun finishHide() {
        orientationHelper.disable()
        originalOrientation?.let { findActivity(context)?.requestedOrientation = it }
        adapter.onViewerHidden(currentIndex)
        if (viewerLayout.isAttachedToWindow) {
            windowManager.removeViewImmediate(viewerLayout)
        }
        runningAnimator = null
        showing = false
        delegate.onViewerClosed()
    }

    /**
     * Restores the host thumbnail before the viewer leaves, then shows or hides system UI as the
     * delegate asks.
     */
    private fun applyVisibility() {
        delegate.getThumbView(currentIndex)?.alpha = 1f
        handler.removeCallbacks(null)

        if (delegate.shouldShowSystemUi()) viewerLayout.showSystemUi() else viewerLayout.hideSystemUi()
    }

    /**
     * The previous page is reset only when scrolling settles, so a page keeps its state while it
     * is still sliding off screen.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (previousIndex != currentIndex) {
                adapter.resetPage(previousIndex)
                previousIndex = currentIndex
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // On the last page there is no next item, so position is used whatever the offset.
        currentItem = if (positionOffset < 1f || position == items.size - 1) {
            items[position]
        } else {
            items[position + 1]
        }

        // Example with currentIndex 3, width 1080 and margin 32: position 3 at 200 px gives 200.
        // Position 2 at 900 px means page 3 is moving back right, giving 900 - 32 - 1080 = -212.
        // Any other position gives 0.
        pageOffset = when (currentIndex) {
            position -> positionOffsetPixels
            else -> {
                if (position == currentIndex - 1) positionOffsetPixels - pager.pageMargin - pager.measuredWidth else 0
            }
        }
    }

    /**
     * Updates the current index and item, the title or subtitle and the menu, moves thumbnail
     * visibility from the old page to the new one, tells the adapter and delegate, and installs a
     * fresh display rect provider. It also asks for more items near the end of the list.
     */
    override fun onPageSelected(position: Int) {
        previousIndex = currentIndex
        currentIndex = position
        currentItem = items[position]

        // The delegate's total count wins over the loaded list size, so titles can show a total
        // larger than the loaded items.
        val totalCount = delegate.getTotalCount() ?: items.size
        val title = delegate.getTitle(position, totalCount)
        if (delegate.isTitleInToolbar()) {
            toolbar.title = title
            toolbar.subtitle = delegate.getSubtitle(position, totalCount)
        } else {
            titleView.text = title
        }

        updateMenu()

        // Returns the adapter's rect for this position, moved by the pager's vertical drag and the
        // horizontal swipe offset. It fills the shared companion tmpRect, so each call overwrites
        // the rect returned by the previous one.
        val displayRectProvider = object : DisplayRectProvider {
            override fun getDisplayRect(): RectF? {
                val rec = adapter.getDisplayRect(position) ?: return null
                return with(tmpRect) {
                    set(rec)
                    top += pager.translationY
                    bottom += pager.translationY
                    left -= pageOffset
                    right -= pageOffset
                    this
                }
            }
        }

        // The thumbnail stays visible until the full image has loaded; onImageLoaded hides it
        // later.
        if (adapter.isLoaded(currentIndex)) {
            setItemAlpha(alpha = 0f, index = currentIndex)
        } else {
            setItemAlpha(alpha = 1f, index = currentIndex)
        }

        if (previousIndex != position) {
            setItemAlpha(alpha = 1f, index = previousIndex)
        }
        adapter.onPageDeselected(previousIndex)
        adapter.onPageSelected(position)

        adapter.setDisplayRectProvider(displayRectProvider)
        delegate.setDisplayRectProvider(position, displayRectProvider)
        delegate.onPageChanged(position)

        // Size 10 asks for more at positions 8 and 9, and it asks again on every selection in that
        // range.
        with(items) {
            if (position >= size - 2) {
                delegate.onLoadMore()
            }
        }

        markerOverlay.setDisplayRectProvider(displayRectProvider)
    }

    companion object {
        /**
         * One rect shared by every display rect provider of every viewer in the process.
         */
        private val tmpRect = RectF()

        /**
         * Returns null for a null view, else calculateViewRect's result.
         */
        fun getViewRect(view: View?): Rect? {
            return if (view != null) calculateViewRect(view) else null
        }

        /**
         * A full-window application-type layout that leaves the soft input state unchanged and
         * adds no dim. From Android P it also lays out into short-edge display cutouts.
         */
        fun createLayoutParams(): WindowManager.LayoutParams {
            return WindowManager.LayoutParams(
                    -1,
                    -1,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    -2013134846,
                    1
            ).apply {
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
                dimAmount = 0.0f
                if (OsUtil.isAtLeastP()) {
                    layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }
        }
    }

    /**
     * SimpleItem and VariantItem add no members beyond ViewerItem.
     */
    interface SimpleItem : ViewerItem

    interface VariantItem : ViewerItem

    /**
     * An item that also supplies its own title and description text.
     */
    interface DetailedItem : ViewerItem {
        fun getDescription(): String

        fun getTitle(): String
    }

    interface ViewerItem {
        fun getPreloadUrl(): String

        fun getDefaultUrl(): String

        fun getUrls(): List<String>

        /**
         * True unless both sides are positive, so a width of 0 or a negative height counts as
         * unknown.
         */
        fun isSizeUnknown(): Boolean = !(width > 0 && height > 0)

        val height: Int

        val width: Int

        fun getVideoUrl(): String? = null

        fun getSourceUrl(): String? = null
    }

    interface ViewerDelegate : ViewerCallbacks {
        fun createOverlaysView(parent: ViewGroup): View? = null

        /**
         * By default inflates the retry screen without attaching it, and its retry button runs
         * retryBlock.
         */
        fun createErrorView(parent: ViewGroup, retryBlock: () -> Unit): View {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.viewer_retry_screen, parent, false)
            view.findViewById<View>(R.id.retry_button).setOnClickListener { retryBlock() }
            return view
        }

        fun createImageRequest(context: Context, url: String, item: ViewerItem): ImageRequest {
            // A bigger image is scaled down so that its longer side is the largest size: with 4096 and a
            // 5000 px side, by 0.8192.
            val scale = if (max(item.width, item.height) > context.getMaxImageSize()) {
                context.getMaxImageSize().toFloat() / max(item.width, item.height)
            } else {
                1f
            }
            // With a 4096 limit, 5000 x 3000 becomes 4096 x 2458, since 3000 x 0.8192 = 2457.6
            // rounds up.
            val options = ResizeOptions.forDimensions((item.width * scale).roundToInt(), (scale * item.height).roundToInt())
            return ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(options)
                    .build()
        }

        fun getTitle(position: Int, count: Int): String? = null

        /**
         * Takes the first of the item's URLs that the image loader already has cached, else the
         * default URL.
         */
        fun getImageUrl(item: ViewerItem): String {
            return item.getUrls().firstOrNull { VKImageLoader.isCached(it) } ?: item.getDefaultUrl()
        }

        fun setDisplayRectProvider(position: Int, displayRectProvider: DisplayRectProvider) {}

        fun onBindView(parent: ViewGroup, position: Int) {}

        fun onPrepareMenu(item: ViewerItem, position: Int, menu: Menu) {}

        fun onCreate(v: PhotoViewer) {}

        fun onControlsVisibilityChanged(buttonAvailable: Boolean) {}

        fun shouldShowSystemUi(): Boolean = false

        fun onMenuItemClick(item: ViewerItem, position: Int, menuItem: MenuItem, view: View?): Boolean = false

        fun createControlsView(parent: ViewGroup): View? = null

        fun getTotalCount(): Int? = null

        /**
         * Position 0 of 12 gives "1/12". Locale.ENGLISH keeps the formatting the same on any
         * device locale.
         */
        fun getSubtitle(position: Int, count: Int): String? {
            return String.format(Locale.ENGLISH, "%s/%s", position + 1, count)
        }

        fun preload(item: ViewerItem) {
            VKImageLoader.prefetch(item.getPreloadUrl())
        }

        fun getMenuRes(position: Int): Int = 0

        fun getContentRect(): Rect? = null

        /**
         * The default window params are the ones built by createLayoutParams.
         */
        fun getWindowLayoutParams(): WindowManager.LayoutParams = PhotoViewer.createLayoutParams()

        fun isTitleInToolbar(): Boolean = true

        fun onLoadMore() {}

        fun getCornerRadii(): FloatArray? = null

        fun isSwipeDismissEnabled(): Boolean = true

        fun onViewerReady(viewer: PhotoViewer) {}

        fun onViewerClosed() {}

        fun getStartRect(): Rect? = null

        fun getItemDescription(item: ViewerItem): String? = null

        fun setupOverlay(container: ViewGroup, position: Int) {}

        fun onVisibilityChanged(show: Boolean) {}

        fun isControlsVisible(): Boolean = true

        fun onItemShown(item: ViewerItem) {}
    }

    /**
     * Default no-op or null callbacks that the viewer makes about page changes, host thumbnails
     * and attach or dismiss events.
     */
    interface ViewerCallbacks {
        fun onPageChanged(position: Int) {}

        fun getThumbView(index: Int): View? = null

        fun onAttached(v: PhotoViewer) {}

        fun getClipRect(): Rect? = null

        fun onDismiss() {}
    }

    /**
     * Supplies the current on-screen rect of a page's image, or null when the adapter has none.
     */
    interface DisplayRectProvider {
        fun getDisplayRect(): RectF?
    }
}
