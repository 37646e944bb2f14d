/*
 * Shows stickers in a grid whose column count follows screen orientation, with header rows
 * spanning the full width. As the user scrolls, it reports which sticker pack is at the top of the
 * list to an optional keyboard listener and optional analytics. The constructor installs a
 * GridLayoutManager with one column, and the internal scroll listener. onMeasure later applies the
 * real column count and the span-size lookup. A hint popup can be shown over the first sticker
 * child; it is dismissed on any configuration change.
 */
package com.vk.stickers

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Dismissable
import com.vk.core.util.toActivity
import com.vk.stickers.bridge.stickersBridge
import com.vk.stickers.g0.StickerKeyboardListener
import com.vk.stickers.views.VKStickerImageView

class StickersRecyclerView : LongtapRecyclerView {

    /**
     * Contract the adapter must meet for full-width headers; getSectionId is read only when
     * analytics is set.
     */
    interface HeaderInfoProvider {
        fun isHeaderPosition(index: Int): Boolean
        fun getSectionId(index: Int): Int
    }

    inner class ScrollListener : RecyclerView.OnScrollListener() {
        private var lastSectionId = -3
        /**
         * Starts at -1 so the first non-negative position always counts as a change.
         */
        private var lastFirstVisible = -1

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = layoutManager as GridLayoutManager
            val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
            // A negative position means no item is fully visible, so such scroll events skip the
            // pack check.
            if (firstVisible != lastFirstVisible && firstVisible >= 0) {
                // The adapter must be a StickersKeyboardAdapter or this cast throws.
                val adapter = adapter as StickersKeyboardAdapter
                val packId = adapter.getStickerPackId(firstVisible)
                // The listener fires only when the pack changes: scrolling from position 5 to 9
                // within one pack updates lastFirstVisible but calls nothing.
                if (lastSectionId != packId) {
                    keyboardListener?.onItemSelected(packId)
                    lastSectionId = packId
                    analytics?.let {
                        // With analytics set, the adapter must also implement HeaderInfoProvider.
                        val adapter = this@StickersRecyclerView.adapter as HeaderInfoProvider
                        it.updateMaxScroll(adapter.getSectionId(firstVisible))
                    }
                }
                lastFirstVisible = firstVisible
            }
            val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
            // With an empty adapter both sides are -1, so markScrolledToEnd is still called.
            if (lastVisibleItemPosition == layoutManager.itemCount - 1) {
                analytics?.markScrolledToEnd()
            }
        }
    }

    private var keyboardListener: StickerKeyboardListener? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Starts at 1 to match the manager's initial column count, so the first measure sees a
     * difference and applies the lookup.
     */
    private var spanCount: Int
    private val spanSizeLookup: GridLayoutManager.SpanSizeLookup
    private var analytics: StickersKeyboardAnalytics? = null
    private var previewPopup: Dismissable? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        previewPopup?.dismiss()
        previewPopup = null
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        if (layoutManager != null && layoutManager is GridLayoutManager) {
            // Landscape uses the configured column count, portrait always 4
            val spanCount = if (context.resources.configuration.orientation == 2) StickersConfig.LANDSCAPE_SPAN_COUNT else 4
            // The manager is updated only on a change, so repeated measures do not reassign it.
            // Until the first measure, every item spans one column.
            if (spanCount != this.spanCount) {
                this.spanCount = spanCount
                (layoutManager as GridLayoutManager).spanCount = this.spanCount
                (layoutManager as GridLayoutManager).spanSizeLookup = spanSizeLookup
            }
        }
    }

    fun setKeyboardListener(keyboardListener: StickerKeyboardListener?) {
        this.keyboardListener = keyboardListener
    }

    fun setAnalytics(analytics: StickersKeyboardAnalytics?) {
        this.analytics = analytics
    }

    /**
     * Swaps only the external listener; the internal ScrollListener added in the constructor stays
     * registered.
     */
    fun setScrollListener(scrollListener: RecyclerView.OnScrollListener?) {
        this.scrollListener?.let { removeOnScrollListener(it) }
        scrollListener?.let { addOnScrollListener(it) }
        this.scrollListener = scrollListener
    }

    private fun showFirstStickerPreview() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is VKStickerImageView) {
                showPreviewPopup(child)
                return
            }
        }
    }

    fun showPreviewWhenReady() {
        // Nothing happens when hints are disabled.
        if (stickersBridge.getHints().isEnabled()) {
            if (ViewCompat.isAttachedToWindow(this)) {
                showFirstStickerPreview()
            } else {
                // The listener removes itself so it runs once. Returning false cancels that
                // frame's draw.
                viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        viewTreeObserver.removeOnPreDrawListener(this)
                        showFirstStickerPreview()
                        return false
                    }
                })
            }
        }
    }

    private fun showPreviewPopup(view: VKStickerImageView) {
        val loc = IntArray(2).apply {
            set(0, 0)
            set(1, 0)
        }
        view.getLocationOnScreen(loc)
        val halfWidth = view.width / 2
        // The popup is a square of 85% of the view's width, centred on it. For a width of 200:
        // halfWidth is 100, halfSize is 85, so the rect spans 170 pixels around loc plus 100 on
        // each axis.
        val halfSize = (0.85f * halfWidth.toFloat()).toInt()
        val centerX: Int = loc[0] + halfWidth
        val centerY: Int = loc[1] + halfWidth
        val activity = this.context.toActivity()
        if (activity != null) {
            previewPopup = stickersBridge.getHints().show(activity, Rect(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize))
        } else {
            // A context without an activity makes this throw.
            throw NullPointerException()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        itemAnimator = null
        // Vertical scrolling is blocked while a long tap is in progress.
        val manager = object : GridLayoutManager(this.context, 1) {
            override fun canScrollVertically(): Boolean {
                return !isLongtapActive() && super.canScrollVertically()
            }
        }
        layoutManager = manager
        addOnScrollListener(ScrollListener())
        spanCount = 1
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // A header takes the whole row, for example 4 columns in portrait. Other positions, or
            // any adapter without HeaderInfoProvider, take one column.
            override fun getSpanSize(position: Int): Int {
                return if (adapter is HeaderInfoProvider) {
                    val stickerKeyboardAdapter = adapter as HeaderInfoProvider
                    if (stickerKeyboardAdapter.isHeaderPosition(position)) {
                        spanCount
                    } else {
                        1
                    }
                } else {
                    1
                }
            }
        }
    }
}
