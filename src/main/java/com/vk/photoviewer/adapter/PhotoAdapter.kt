package com.vk.photoviewer.adapter

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.ImageInfo
import com.vk.photoviewer.ClippingImageView
import com.vk.photoviewer.PhotoProgress
import com.vk.photoviewer.PhotoViewer

/**
 * The viewer's pages: each shows its item's image, loaded through Fresco under a progress
 * spinner, or the delegate's retry view when the load fails. A tap on a page toggles the controls.
 */
class PhotoAdapter(
    items: List<PhotoViewer.ViewerItem>,
    controlsView: View,
    overlaysView: View,
    private val inflater: LayoutInflater,
    private val delegate: PhotoViewer.ViewerDelegate,
    private val listener: PhotoAdapterListener
) : PagerAdapter() {
    interface PhotoAdapterListener {
        fun areControlsVisible(): Boolean
        fun isAnimating(index: Int): Boolean
        fun onImageLoaded(index: Int)
        fun getContentRect(): Rect?
        fun onTap()
    }

    private class Page(val root: FrameLayout, val image: ClippingImageView) {
        var error: View? = null
    }

    private val items = items.toMutableList()
    private val pages = SparseArray<Page>()
    private val loaded = HashSet<Int>()

    override fun getCount() = items.size

    override fun isViewFromObject(view: View, obj: Any) = view === (obj as Page).root

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = inflater.context
        val image = ClippingImageView(context).apply {
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
            hierarchy.setProgressBarImage(PhotoProgress(context))
            setOnClickListener { listener.onTap() }
            // At rest the page's image shows whole; a transition sets its own clip.
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                if (!listener.isAnimating(position)) {
                    setClipX(0)
                    setClipTop(0)
                    setClipBottom(0)
                }
            }
        }
        val root = FrameLayout(context)
        val content = listener.getContentRect()
        root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            content?.let { setMargins(it.left, it.top, it.right, it.bottom) }
        })
        val page = Page(root, image)
        pages.put(position, page)
        load(page, position)
        delegate.onBindView(root, position)
        container.addView(root)
        return page
    }

    private fun load(page: Page, position: Int) {
        page.error?.let { page.root.removeView(it) }
        page.error = null
        val item = items[position]
        page.image.controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(delegate.createImageRequest(inflater.context, delegate.getImageUrl(item), item))
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    loaded.add(position)
                    listener.onImageLoaded(position)
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                    if (pages[position] !== page) return
                    page.error = delegate.createErrorView(page.root) { load(page, position) }.also {
                        it.alpha = if (listener.areControlsVisible()) 1f else 0f
                        page.root.addView(it)
                    }
                }
            })
            .build()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView((obj as Page).root)
        if (pages[position] === obj) pages.remove(position)
    }

    fun addItems(items: List<PhotoViewer.ViewerItem>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun isLoaded(index: Int) = index in loaded

    /** A page can be dragged away unless it is not there. */
    fun canDismiss(index: Int) = pages[index] != null

    fun getTranslatingViews(index: Int): List<View> = listOfNotNull(pages[index]?.root)

    fun getFadingViews(index: Int): List<View> = listOfNotNull(pages[index]?.error)

    fun getImageView(index: Int): ClippingImageView? = pages[index]?.image

    fun getImageMatrix(index: Int): Matrix? = pages[index]?.image?.matrix

    /** Where the page's image is drawn, in the page. */
    fun getDisplayRect(index: Int): RectF? {
        val page = pages[index] ?: return null
        return RectF().also { page.image.hierarchy.getActualImageBounds(it) }.takeUnless { it.isEmpty }
    }

    /** The pages lay out their own images: the viewer's rect provider is for the delegate and the marker. */
    @Suppress("UNUSED_PARAMETER")
    fun setDisplayRectProvider(provider: PhotoViewer.DisplayRectProvider) {}

    /** A page left behind loses its drag. */
    fun resetPage(index: Int) {
        pages[index]?.root?.translationY = 0f
    }

    /** A selected page whose load failed tries again. */
    fun onPageSelected(index: Int) {
        val page = pages[index] ?: return
        if (page.error != null) load(page, index)
    }

    fun onPageDeselected(index: Int) {
        pages[index]?.image?.animate()?.cancel()
    }

    /** The retry view stays hidden while the image flies. */
    fun onPageStart(index: Int) {
        pages[index]?.error?.visibility = View.INVISIBLE
    }

    fun onPageEnd(index: Int) {
        pages[index]?.error?.visibility = View.VISIBLE
    }

    fun isPageVisible(index: Int) = pages[index] != null && isLoaded(index)

    /** The viewer is gone: the pages let their images go. */
    @Suppress("UNUSED_PARAMETER")
    fun onViewerHidden(index: Int) {
        for (i in 0 until pages.size()) pages.valueAt(i).image.controller = null
    }
}
