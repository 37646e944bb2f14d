/*
 * A full-screen cover carousel that shows the items of a CommunityCoverModel in an endlessly
 * wrapping ViewPager. A story-style progress bar and two gradient overlays sit above the pager.
 * Page scroll-state changes drive three states (IDLE, SCROLLING, ANIMATED). Their onEnter,
 * onSelect and onExit hooks turn pager gestures on and off, mark model settings valid or invalid,
 * and hand the settled page to the model for selection and binding. Each page sends its touches to
 * onTouch, which times long presses through a Handler and passes taps and flings to a
 * GestureDetector. Until setOrUpdateModel supplies a model, the adapter reports zero pages.
 */
package com.vk.profile.ui.cover

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.Scroller
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.vk.core.ui.infiniteviewpager.InfinitePagerAdapter
import com.vk.core.ui.infiniteviewpager.InfiniteViewPager
import com.vk.core.util.Screen
import com.vk.core.util.getDrawableCompat
import com.vk.log.L
import com.vk.profile.data.cover.model.CommunityCoverModel
import com.vk.stories.view.StoryProgressView
import com.dalsaza.lite.R
import java.lang.ref.WeakReference

class CoverViewPager : FrameLayout, View.OnTouchListener {

    var enabling = false


    val TAG = "ViewPagerState"

    /**
     * Gets the bottom gradient in addGradientOverlays; this class only adds to the list.
     */
    val viewsPinnedToBottom = ArrayList<View>()


    /**
     * Holds the progress bar and the top gradient, both added during construction.
     */
    val viewsPinnedToTop = ArrayList<View>()

    /**
     * When false, onFling ignores every fling, and setOrUpdateModel rebuilds the adapter even for
     * the same model.
     */
    var fullScreen = false

    private val pager: PagerView

    /**
     * Replaced by createAdapter each time the pager gets a new adapter; IDLE.onSelect reads it
     * with !!, and the constructor sets it before any listener is attached.
     */
    var adapter: InfinitePagerAdapter? = null

    /**
     * Raised around setAdapter in setOrUpdateModel so that page selections fired by the adapter
     * swap do not reach the state machine.
     */
    var adapterChangeLock = false

    private val touchHandler = TouchHandler()
    /**
     * Set by SCROLLING.onSelect and read by IDLE.onEnter, so a page selected during a scroll
     * reaches the model only once the pager settles.
     */
    var canSelectItem = false

    private var model: CommunityCoverModel? = null

    /**
     * Resting state: turns gestures back on, marks setting 0 valid for the owning pager and
     * flushes any deferred selection.
     */
    val IDLE: PagerState = object : PagerState {
        // Minimum gap in milliseconds between two auto-advances; the time field holds the moment
        // of the last one.
        private val autoSwipeDelay = 600L

        override fun onEnter() {
            super.onEnter()
            if (model == null || model?.released == true)
                return

            // Only the pager the model points to may change setting 0; another pager sharing the
            // model leaves it alone.
            if (model?.communityPager == this@CoverViewPager)
                model?.settings?.setValid(0, true)


            enableGestures = true

            if (canSelectItem)
                this.onSelect(pager.adapterCurrentItem)

            // If the current item already reports progress 1, the pager advances at once through
            // onExit.
            model?.let { model ->
                if ((model.items[model.currentIndex] as CommunityCoverModel.BaseCoverItem).getProgress() == 1f) {
                    onExit()
                }
            }
        }

        // Advances at most once per autoSwipeDelay. For example, with time at 10000 and the clock
        // at 10500, the delta of 500 is not above 600, so nothing happens; at 10700 the pager
        // scrolls and time becomes 10700.
        override fun onExit() {
            if (model?.communityPager != this@CoverViewPager)
                return

            val autoSwipeDelta = System.currentTimeMillis() - time
            if (autoSwipeDelta > autoSwipeDelay) {
                time = System.currentTimeMillis()
                pager.scrollToNext()
            }
        }

        override fun onSelect(position: Int) {
            // With no real pages there is nothing to select, and the modulo below would divide by
            // zero.
            if (adapter!!.getRealCount() == 0) return
            model?.let {
                if (it.released) {
                    return
                }
            }

            canSelectItem = false
            val realAdapterSize = adapter!!.getRealCount()
            if (model != null) {
                // The modulo folds the pager position into a model index, e.g. position 7 with 3
                // real items selects item 1.
                model?.selectItem(position % realAdapterSize, true)
                // viewPointer is keyed by the unfolded position, so the lookup uses position. If
                // the weak reference is already cleared, binding is skipped.
                viewPointer[position]?.get()?.let {
                    model?.bindItem(this@CoverViewPager, it)
                }
            }
        }
    }

    /**
     * Entered for any non-idle scroll state; it marks setting 0 invalid for the owning pager while
     * pages move.
     */
    val SCROLLING: PagerState = object : PagerState {
        override fun onEnter() {
            if (model?.communityPager == this@CoverViewPager)
                model?.settings?.setValid(0, false)
        }

        // Only records the time, which also restarts the auto-advance gap, and leaves the model
        // update to IDLE.onEnter.
        override fun onSelect(position: Int) {
            time = System.currentTimeMillis()
            canSelectItem = true
        }
    }

    /**
     * Blocks swiping; gestures come back only when IDLE is entered again.
     */
    val ANIMATED: PagerState = object : PagerState {

        override fun onEnter() {
            enableGestures = false
        }
    }

    val progressView: StoryProgressView

    /**
     * Assigning the current state again is ignored, so onEnter runs only on a real change. The
     * setter never calls onExit.
     */
    var state: PagerState = IDLE
        set(value) {
            if (field == value)
                return
            field = value
            value.onEnter()
        }

    /**
     * Read by PagerView to decide whether swipes reach the pager.
     */
    var enableGestures = true

    val viewsMap = HashMap<Int, View>()

    /**
     * Page views keyed by adapter position and filled by PagerAdapterWrapper. The weak references
     * let destroyed pages be collected, and the map is cleared whenever the adapter is replaced.
     */
    val viewPointer = HashMap<Int, WeakReference<CoverViewItem>>()

    /**
     * Fired by a single tap, and in full screen by an upward vertical fling.
     */
    var tapListener: (() -> Unit)? = null

    val gestureDetector: GestureDetector

    /**
     * Latest value from onPageScrollStateChanged, one of the ViewPager SCROLL_STATE constants.
     */
    var scrollState = 0

    var time = 0L

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {

        pager = PagerView(context)

        progressView = StoryProgressView(context)
            .apply {
                sectionPadding = Screen.dp(12)
                sectionRadius = Screen.dp(2.5f)
                fillPreviousSections = false
            }

        this.setBackgroundColor(Color.BLACK)

        // The order of addView sets drawing order: pager at the bottom, then gradients, then the
        // progress bar on top.
        addView(pager, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        addGradientOverlays()

        addView(progressView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            .apply {
                topMargin = Screen.dp(28)
                gravity = Gravity.CENTER_HORIZONTAL
            })

        viewsPinnedToTop.add(progressView)

        // Swap the ViewPager's scroller for one with a fixed scroll duration
        try {
            // Reflection on private ViewPager fields; if any lookup or cast throws, the exception
            // is dropped and the default scroller stays.
            val scroller = ViewPager::class.java.getDeclaredField("mScroller")
            scroller.isAccessible = true
            val interpolator = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolator.isAccessible = true

            // sInterpolator is static, so it is read with a null receiver; reusing it keeps the
            // pager's easing and changes only the duration.
            val interpolatorShadow = interpolator.get(null) as Interpolator
            val scrollerInstance = FixedDurationScroller(getContext(), interpolatorShadow)
            scroller.set(pager, scrollerInstance)
        } catch (e: Exception) {
        }

        pager.setAdapter(createAdapter())
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (adapterChangeLock) return
                state.onSelect(position)


                // Resets both neighbours, so a page that scrolls back into view starts from zero
                // progress.
                viewPointer[position + 1]?.get()?.setProgress(0f)
                viewPointer[position - 1]?.get()?.setProgress(0f)
            }

            override fun onPageScrollStateChanged(state: Int) {
                scrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    this@CoverViewPager.state = IDLE
                } else {
                    this@CoverViewPager.state = SCROLLING
                }
            }
        })

        gestureDetector = GestureDetector(context, object : GestureDetector.OnGestureListener {
            // Fling thresholds in raw pixels and pixels per second.
            private val minDistance = 100
            private val minVelocity = 100

            override fun onLongPress(e: MotionEvent?) {
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            // Returning true claims the gesture, so the tap and fling callbacks still arrive.
            override fun onDown(e: MotionEvent?): Boolean {
                return true
            }

            override fun onShowPress(e: MotionEvent?) {

            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                invokeTapListener()
                return true
            }

            // Accepts only mostly vertical flings longer than 100 px and faster than 100 px/s;
            // only upward ones fire the listener. Example: dx 30, dy -250, vy -900 fires it; dy
            // +250 returns true without firing.
            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                if (!fullScreen)
                    return false
                try {
                    // A null event makes !! throw; the catch logs it and declines the fling.
                    val distanceY = e2!!.y - e1!!.y
                    val distanceX = e2!!.x - e1!!.x
                    if (Math.abs(distanceX) < Math.abs(distanceY)) {
                        if (Math.abs(distanceY) > minDistance && Math.abs(velocityY) > minVelocity) {
                            if (distanceY < 0)
                                invokeTapListener()
                        } else {
                            return false
                        }
                    } else {
                        return false
                    }
                } catch (e: Exception) {
                    L.error(e)
                    return false
                }
                return true
            }

            private fun invokeTapListener() {
                tapListener?.invoke()
            }
        })
    }

    private fun addGradientOverlays() {
        val topGradient = View(getContext())
            .apply {
                background = context.getDrawableCompat(R.drawable.vc_fullscreen_gradient_top);
            }
        viewsPinnedToTop.add(topGradient)
        addView(topGradient, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Screen.dp(120))
            .apply {
                gravity = Gravity.TOP
            })

        val bottomGradient = View(getContext()).apply {
            background = context.getDrawableCompat(R.drawable.vc_fullscreen_gradient_bottom);
        }
        viewsPinnedToBottom.add(bottomGradient)
        addView(bottomGradient, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Screen.dp(240))
            .apply {
                gravity = Gravity.BOTTOM
            })
    }

    /**
     * Builds a new model-backed adapter, wraps it so that page views are recorded, and stores it
     * in adapter.
     */
    private fun createAdapter(): InfinitePagerAdapter {
        adapter = PagerAdapterWrapper(object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            // Without a model no view is added and Unit is returned as the page key.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                if (model != null) {
                    var layout = CoverViewItem(container.context).apply {
                        container.addView(this)
                        model?.items?.get(position)?.onItemDetached(this)
                        // Every page routes its touches to this pager's onTouch.
                        this.setOnTouchListener(this@CoverViewPager)
                    }
                    return layout
                }
                return Unit
            }

            override fun getCount(): Int {
                return if (model != null) model!!.items.size else 0
            }

            // Only CoverViewItem pages have a view to remove; the model item at the same position
            // is then reset.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                if (`object` is CoverViewItem) {
                    container.removeView(`object`)
                    model?.apply {
                        (items[position] as CommunityCoverModel.BaseCoverItem)
                            .onReset()
                    }

                }
            }
        })

        return adapter!!;
    }

    val currentViewItem: CoverViewItem?
        get() {
            return viewPointer[pager.adapterCurrentItem]?.get()
        }

    /**
     * Re-attaches the current model item to its page view. It does nothing if the model is
     * released or the view has been collected.
     */
    fun refreshCurrentItem() {
        model?.let { model ->
            val item = viewPointer[pager.adapterCurrentItem]?.get()
            item?.let {
                if (model.released)
                    return
                (model.items[pager.getCurrentItem()] as CommunityCoverModel.BaseCoverItem)
                    .attachItem(it);
            }
        }
    }

    fun setSectionProgress(section: Int, progress: Float) {
        progressView.setCurrentSection(section)
        progressView.setProgress(progress)
    }

    fun isCurrentModel(model: CommunityCoverModel): Boolean {
        if (this.model != null)
            return this.model == model
        else return false
    }

    fun setIdleState() {
        state = IDLE
    }

    fun stopCurrentState() {
        state.onExit()
    }

    fun setAnimatedState() {
        state = ANIMATED
    }

    /**
     * The long-press timer starts on DOWN. The event is then always passed to the gesture
     * detector, whose result is returned.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // A press held for 300 ms is reported to the model by the handler
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            touchHandler.sendMessageDelayed(Message.obtain(touchHandler, 0), 300L)
        }

        // Any end of the press cancels a pending long-press message and marks setting 1 valid
        // again.
        if (event.actionMasked == MotionEvent.ACTION_UP
            || event.actionMasked == MotionEvent.ACTION_CANCEL
            || event.actionMasked == MotionEvent.ACTION_OUTSIDE
        ) {
            touchHandler.removeMessages(0)
            model?.settings?.setValid(1, true)
        }
        return gestureDetector.onTouchEvent(event)
    }

    val singleItem: Boolean
        get() = model?.items?.size == 1

    /**
     * Rebuilds the adapter when the model changes or when not in full screen. In every case the
     * progress bar and the pager then jump, without animation, to the model's currentIndex.
     */
    fun setOrUpdateModel(model: CommunityCoverModel?) {
        if (this.model != model || !fullScreen) {
            this.model = model;
            viewPointer.clear()

            adapterChangeLock = true
            pager.setAdapter(createAdapter())
            adapterChangeLock = false
        }

        model?.let { it ->
            progressView.setSectionCount(it.items.size)
            progressView.setCurrentSection(it.currentIndex)
            pager.setCurrentItem(it.currentIndex, false)
        }
    }

    /**
     * Bound to the looper of the thread that creates it. A message that survives 300 ms of holding
     * marks setting 1 invalid until the press ends.
     */
    inner class TouchHandler : Handler() {


        override fun handleMessage(msg: Message?) {
            model?.settings?.setValid(1, false)
        }
    }

    /**
     * Ignores the duration ViewPager passes and always scrolls for 500 ms.
     */
    inner class FixedDurationScroller(context: Context, interpolator: Interpolator)
        : Scroller(context, interpolator) {

        private val scrollDuration = 500

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    /**
     * Records each new page in viewPointer under its position; the cast expects a CoverViewItem,
     * which instantiateItem returns only while a model is set.
     */
    inner class PagerAdapterWrapper(adapter: PagerAdapter) : InfinitePagerAdapter(adapter) {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val instantiateItem = super.instantiateItem(container, position)
            viewPointer[position] = WeakReference(instantiateItem as CoverViewItem)
            return instantiateItem
        }
    }

    /**
     * Declines all touches while gestures are off or the model has exactly one item, so a single
     * cover cannot be swiped.
     */
    inner class PagerView(context: Context) : InfiniteViewPager(context) {
        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            return if (enableGestures && !singleItem) super.onInterceptTouchEvent(ev) else false
        }

        override fun onTouchEvent(ev: MotionEvent): Boolean {
            return if (enableGestures && !singleItem) super.onTouchEvent(ev) else false
        }
    }

    /**
     * Every hook defaults to a no-op, so each state overrides only what it reacts to.
     */
    interface PagerState {

        fun onEnter() {}

        fun onSelect(position: Int) {}

        fun onExit() {}
    }
}
