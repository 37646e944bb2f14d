/*
 * Shows a horizontal, paginated strip of masks with a 24dp band of section headers floating above
 * it, and keeps those headers aligned with the items scrolled below. State changes of the list,
 * scroll events, attachment and becoming visible all lead to updateHeaders. That method collects
 * the sections of the visible items, plus the nearest section before them, and reuses one cached
 * header view per section. It swaps the container's children to match, then sets each header's
 * translationX and alpha from the left edges of the items. Headers that are not yet measured are
 * hidden and the pass is re-posted on the main looper, up to maxRetries times.
 */
package com.vk.stories.masks

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.dalsaza.lite.R
import com.vk.core.util.AnimationUtils
import com.vk.core.util.MathUtils
import com.vk.core.util.Screen
import com.vk.dto.masks.MaskSection
import com.vk.extensions.findView
import com.vk.imageloader.view.VKImageView
import com.vk.lists.AbstractErrorView
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.DefaultErrorView
import com.vk.lists.EmptyViewConfiguration
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.RecyclerViewUtil
import com.vk.lists.decorations.SpacesItemDecoration

class MasksView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Re-posts header passes to the main looper so they run after the current layout or scroll
     * callback rather than inside it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pagindatedView = MasksPaginatedView(context)
    private val headersContainer = FrameLayout(context)
    /**
     * Cache of header views kept across passes, keyed by MaskSection equality; nothing in this
     * class removes entries from it.
     */
    private val headerViews = HashMap<MaskSection, View>()
    /**
     * Parallel scratch state for one pass: sections[i] is the section whose header is
     * sectionViews[i], and sectionItemViews maps that section to the item view it tracks.
     */
    private val sections = ArrayList<MaskSection>(10)
    /**
     * A later put for the same section overwrites an earlier one; the section found before the
     * visible range is stored with a null view, meaning pin at edgePadding.
     */
    private val sectionItemViews = HashMap<MaskSection, View?>(10)
    private val sectionViews = ArrayList<View>(10)

    private class HeadersScrollListener constructor(private val masksView: MasksView) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Scroll-driven passes start at maxRetries - 2 (8), so a failing pass re-posts with 9,
            // then 10, and the pass at 11 returns at once, giving at most two retried passes.
            this.masksView.updateHeaders(recyclerView, getMaxRetries() - 2)
        }
    }

    /**
     * Each list state change calls super first and then refresh, so headers are rebuilt for the
     * new state or removed when the list is not shown.
     */
    inner class MasksPaginatedView constructor(context: Context) : RecyclerPaginatedView(context) {
        override fun showLoading() {
            super.showLoading()
            this@MasksView.refresh()
        }

        override fun showList() {
            super.showList()
            this@MasksView.refresh()
        }

        override fun showError() {
            super.showError()
            this@MasksView.refresh()
        }

        override fun hideRefreshing() {
            super.hideRefreshing()
            this@MasksView.refresh()
        }

        override fun showEmpty(configuration: EmptyViewConfiguration) {
            super.showEmpty(configuration)
            this@MasksView.refresh()
        }

        override fun createErrorView(context: Context, attrs: AttributeSet?): AbstractErrorView? {
            val masksErrorView = MasksErrorView(context, attrs)
            // Full-width error view 56dp high, top-aligned with a 12dp margin on every side.
            masksErrorView.setLayoutParams(FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(56)).apply {
                val margin = Screen.dp(12.0f)
                gravity = Gravity.TOP
                setMargins(margin, margin, margin, margin)
            })
            return masksErrorView
        }

        override fun createLoadingView(context: Context, attrs: AttributeSet?): View? {
            // Inflated without a parent, so its layout params are set here instead of coming from
            // the layout file.
            val inflate = LayoutInflater.from(context).inflate(R.layout.masks_loading_view, null)
            // A 56dp square loader at the top, centred horizontally.
            inflate.setLayoutParams(FrameLayout.LayoutParams(Screen.dp(56), Screen.dp(56)).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            })
            return inflate
        }
    }

    class MasksErrorView(context: Context, attrs: AttributeSet?) : DefaultErrorView(context, attrs) {
        override fun getLayoutId(): Int {
            return R.layout.masks_error_view
        }
    }

    /**
     * Header of one section: an image and an optional title; tapping it smooth-scrolls the list to
     * the first item of that section.
     */
    private inner class SectionHeaderView constructor(context: Context) : LinearLayout(context) {
        private var headerImage: VKImageView? = null
        private var section: MaskSection? = null
        private var titleView: TextView? = null

        fun bind(section: MaskSection?) {
            // Skips rebinding when the section is equal and its count is unchanged, so an
            // unchanged header does not reload its image on every scroll pass.
            if (this.section == section && this.section?.getCount() == section?.getCount()) {
                return
            }
            this.section = section
            if (section == null) {
                this.headerImage?.setVisibility(View.GONE)
                this.titleView?.setVisibility(View.GONE)
                return
            }
            this.headerImage?.setVisibility(View.VISIBLE)
            this.headerImage?.load(section.getImageUrl())
            // The title is shown only for non-blank names of sections with at least two items
            if (!section.getTitle().isNullOrBlank() && section.getCount() >= 2) {
                this.titleView?.setVisibility(View.VISIBLE)
                this.titleView?.setText(section.getTitle())
            } else {
                this.titleView?.setVisibility(View.GONE)
            }
        }

        init {
            setOrientation(LinearLayout.HORIZONTAL)
            LayoutInflater.from(getContext()).inflate(R.layout.masks_section_header, this, true)
            // Wraps its width and fills the 24dp height of headersContainer.
            setLayoutParams(FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
            this.headerImage = findView(R.id.masks_header_image)
            this.titleView = findView(R.id.masks_header_title)
            setOnClickListener(View.OnClickListener {
                val recyclerView = this@MasksView.getPagindatedView().getRecyclerView()
                val masksAdapter = recyclerView.getAdapter() as MasksAdapter
                // Here section is this header's bound property, read at click time, so the lookup
                // uses whatever section was bound last.
                val index = masksAdapter.indexOfFirst { it.getSection() == section }
                // indexOfFirst gives -1 when no item belongs to the section, and nothing is
                // scrolled then.
                if (index < 0 || index >= masksAdapter.size()) {
                    return@OnClickListener
                }
                val scroller = object : LinearSmoothScroller(context) {
                    override fun getHorizontalSnapPreference(): Int {
                        // -1 equals SNAP_TO_START, so the first item of the section lands at the
                        // left edge of the list.
                        return -1
                    }
                }
                scroller.setTargetPosition(index)
                (this@MasksView.getPagindatedView().getRecyclerView().getLayoutManager() as LinearLayoutManager).startSmoothScroll(scroller)
            })
        }
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) = Unit
    }

    init {
        // Makes the whole view clickable, so taps on its empty areas are consumed here.
        setOnClickListener(EmptyClickListener)
        // The list starts 24dp down, directly beneath headersContainer, which occupies exactly
        // that top band.
        addView(pagindatedView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(168)).apply {
            gravity = Gravity.TOP
            topMargin = Screen.dp(24)
        })
        addView(headersContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(24)).apply {
            gravity = Gravity.TOP
        })
        // The horizontal padding matches edgePadding; with clipToPadding off, items still draw
        // while scrolling through that padding.
        pagindatedView.getRecyclerView().setPadding(Screen.dp(12), Screen.dp(10), Screen.dp(12), 0)
        pagindatedView.getRecyclerView().setClipToPadding(false)
        val layoutBuilder = pagindatedView.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR)
        // 0 is the horizontal orientation of LinearLayoutManager.
        layoutBuilder.setOrientation(0)
        layoutBuilder.build()
        pagindatedView.setSwipeRefreshEnabled(false)
        pagindatedView.setItemDecoration(SpacesItemDecoration(itemSpacing))
        pagindatedView.getRecyclerView().addOnScrollListener(HeadersScrollListener(this))
    }

    /**
     * Returns the cached header for the section, rebinding it so a changed count updates the
     * title, or creates and caches a new one.
     */
    private fun getSectionHeader(section: MaskSection): View {
        if (headerViews.containsKey(section)) {
            val prepareSectionHeader = headerViews.get(section)!! as SectionHeaderView
            prepareSectionHeader.bind(section)
            return prepareSectionHeader
        }
        val view = SectionHeaderView(getContext())
        view.bind(section)
        headerViews.put(section, view)
        return view
    }

    /**
     * Queues a layout request for the header band and then another pass with retries + 1, in that
     * order on the main looper.
     */
    private fun postHeadersUpdate(retries: Int) {
        mainHandler.post(Runnable {
            getHeadersContainer().requestLayout()
        })
        mainHandler.post(Runnable {
            updateHeaders(getPagindatedView().getRecyclerView(), retries + 1)
        })
    }

    private fun updateHeaders(recyclerView: RecyclerView, retries: Int) {
        // Bounds the chain of re-posted passes; refresh starts at 0 and gets the full budget.
        if (retries > maxRetries) {
            return
        }
        try {
            if (pagindatedView.isListShown()) {
                this.sections.clear()
                this.sectionItemViews.clear()
                this.sectionViews.clear()
                val masksAdapter = recyclerView.getAdapter() as MasksAdapter
                var firstVisibleItemPosition = RecyclerViewUtil.getFirstVisiblePosition(recyclerView)
                val lastVisibleItemPosition = RecyclerViewUtil.getLastVisiblePosition(recyclerView)
                // The section of the nearest item before the visible range stays pinned at the left edge
                var headSection: MaskSection? = null
                // Walks back from the item just before the visible range to the nearest item that
                // has a section.
                var position = firstVisibleItemPosition - 1
                while (position >= 0) {
                    if (masksAdapter.items.getOrNull(position)?.getSection() != null) {
                        headSection = masksAdapter.items.getOrNull(position)?.getSection()
                        break
                    }
                    position--
                }
                if (headSection != null) {
                    sections.add(headSection)
                    sectionItemViews.put(headSection, null)
                }
                // Visits every position from first to last inclusive, and only when that range is
                // not empty.
                if (firstVisibleItemPosition <= lastVisibleItemPosition) {
                    while (true) {
                        val visibleSection = masksAdapter.items.getOrNull(firstVisibleItemPosition)?.getSection()
                        if (visibleSection != null) {
                            sections.add(visibleSection)
                            sectionItemViews.put(visibleSection, recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition)?.itemView)
                        }
                        if (firstVisibleItemPosition == lastVisibleItemPosition) {
                            break
                        }
                        firstVisibleItemPosition++
                    }
                }
                // position is reused here as the number of collected sections.
                position = sections.size
                for (index in 0 until position) {
                    sectionViews.add(getSectionHeader(sections.get(index)))
                }
                position = headersContainer.getChildCount()
                // Iterates backwards so that removing a child does not shift the indices still to
                // be visited.
                for (index2 in position - 1 downTo 0) {
                    val view = headersContainer.getChildAt(index2)
                    if (!sectionViews.contains(view)) {
                        headersContainer.removeView(view)
                    }
                }
                // Headers that are not measured yet are hidden until a later pass
                var needRetry: View? = null
                val sectionCount = sectionViews.size
                for (index3 in 0 until sectionCount) {
                    val sectionView = sectionViews.get(index3)
                    // A reused header that is still attached is not added again.
                    if (sectionView.getParent() == null) {
                        headersContainer.addView(sectionView)
                    }
                    // A width of 0 means the header has not been measured since it was added or
                    // rebound.
                    if (sectionView.getMeasuredWidth() == 0) {
                        sectionView.setVisibility(View.INVISIBLE)
                        needRetry = sectionView
                    } else {
                        sectionView.setVisibility(View.VISIBLE)
                    }
                }
                // A pending retry takes precedence, so no translation or alpha is set on this
                // pass.
                if (retries <= maxRetries && needRetry != null) {
                    postHeadersUpdate(retries)
                } else if (sectionViews.size == 1) {
                    sectionViews.get(0).setTranslationX(edgePadding.toFloat())
                    sectionViews.get(0).setAlpha(1.0f)
                } else if (sectionViews.size > 1) {
                    val sectionCounts = sectionViews.size
                    for (index4 in 0 until sectionCounts) {
                        val sectionHeader = sectionViews.get(index4)
                        if (sectionHeader.getMeasuredWidth() > 0) {
                            // Each header follows its item's left edge but never goes left of
                            // edgePadding; for example, an item at 4px gives 12dp, an item at
                            // 200px gives 200px, and a null item view gives edgePadding.
                            sectionHeader.setTranslationX((sectionItemViews.get(sections.get(index4))?.left ?: edgePadding).coerceAtLeast(edgePadding).toFloat())
                        }
                    }
                    // Each header is pushed left by the one following it
                    for (index5 in sectionViews.size - 2 downTo 0) {
                        val headerPrev = sectionViews.get(index5)
                        // Example: the next item is at 300px and the next header at 300px, so the
                        // limit is 300; a previous header at 250 and 100px wide would end at 350,
                        // so it is moved to 200.
                        val minTranslation = (sectionItemViews.get(sections.get(index5 + 1))?.left ?: edgePadding).toFloat().coerceAtMost(sectionViews.get(index5 + 1).getTranslationX())
                        if (minTranslation < headerPrev.getTranslationX() + headerPrev.getMeasuredWidth()) {
                            headerPrev.setTranslationX(minTranslation - headerPrev.getMeasuredWidth())
                        }
                    }
                    val countFinal = sectionViews.size
                    for (index6 in 0 until countFinal) {
                        val headerFinal = sectionViews.get(index6)
                        // Ratio of min(width, headerWidth) to max(translation, edgePadding),
                        // clamped to 0..1; at width 56 and translation 112 the ratio is 0.5, so
                        // alpha becomes 0.85. A header pushed off to a negative translation is
                        // divided by edgePadding and stays fully opaque.
                        val alpha = MathUtils.clamp(headerFinal.getMeasuredWidth().toFloat().coerceAtMost(headerWidth.toFloat()) / headerFinal.getTranslationX().coerceAtLeast(edgePadding.toFloat()), 0.0f, 1.0f)
                        headerFinal.setAlpha(AnimationUtils.lerp(minAlpha, 1.0f, alpha))
                    }
                }
            } else {
                // When the list is not shown, all headers are dropped; the scratch lists are left
                // as they were until the next shown pass.
                headersContainer.removeAllViews()
            }
        } catch (e: Exception) {
            // Any exception, such as an adapter that is not a MasksAdapter yet, is retried on a
            // later pass with the same budget limit.
            postHeadersUpdate(retries)
        }
    }

    /**
     * Entry point for external triggers; starts a fresh chain with the full retry budget.
     */
    fun refresh() {
        postHeadersUpdate(0)
    }

    fun getHeadersContainer(): FrameLayout {
        return headersContainer
    }

    fun getPagindatedView(): RecyclerPaginatedView {
        return pagindatedView
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refresh()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // 0 is View.VISIBLE, so headers are recomputed only when the view becomes visible.
        if (visibility == 0) {
            refresh()
        }
    }

    companion object {
        /**
         * Pixel sizes are computed once through Screen.dp when the companion is initialised.
         */
        private val edgePadding = Screen.dp(12)
        private val itemSpacing = Screen.dp(8)
        private const val minAlpha = 0.7f
        private const val maxRetries = 10
        private val headerWidth = Screen.dp(56)

        /**
         * Exposes the retry limit to the scroll listener, which starts its passes two below it.
         */
        fun getMaxRetries(): Int {
            return maxRetries
        }
    }
}
