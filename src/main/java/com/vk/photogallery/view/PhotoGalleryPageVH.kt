/*
 * Hosts one gallery page. inflate builds a grid RecyclerView whose column count is the measured
 * width divided by columnWidth, and adds a scroll listener that asks the ViewController for the
 * next page near the end of the list. The ViewController is created here with this instance and
 * pushes loaded content back through renderState. renderState swaps the adapter items, toggles the
 * empty text and the loading footer, and fades the grid in. inflate must run before any method
 * that touches the lateinit views, and showProgress and renderState switch between the progress
 * wheel and the grid.
 */
package com.vk.photogallery.view

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.pnikosis.materialishprogress.ProgressWheel
import com.vk.core.extensions.setTopPadding
import com.vk.extensions.hide
import com.vk.extensions.runOnLayout
import com.vk.extensions.show
import com.vk.photogallery.GalleryProvider
import com.vk.photogallery.PhotoGalleryView
import com.vk.photogallery.R
import com.vk.photogallery.dto.GalleryContent
import com.vk.photogallery.dto.SelectionState
import com.vk.photoviewer.PhotoViewer

import kotlin.math.roundToInt

class PhotoGalleryPageVH(
    private val context: Context,
    private val provider: GalleryProvider,
    private val itemSpacing: Int,
    private val columnWidth: Int,
    selection: SelectionState,
    mediaLimit: Int,
    selectionEnabled: Boolean
) {

    /**
     * Must stay declared before viewController, whose init calls setListener and so reads this
     * adapter.
     */
    private val adapter = Adapter(context, selection, columnWidth).apply { setSelectionEnabled(selectionEnabled) }

    private val layoutManager = GridLayoutManager(context, 1)

    private lateinit var recycler: RecyclerView
    private lateinit var progress: ProgressWheel
    private lateinit var emptyGalleryText: TextView

    private val viewController = ViewController(this, selection, columnWidth, mediaLimit, provider)

    /**
     * renderState replaces this with the controller's own GalleryContent object, and the scroll
     * listener reads the current album's load progress from it.
     */
    private var state = GalleryContent()

    fun inflate(group: ViewGroup): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.lg_layout, group, false)
            .also { group.addView(it) }

        recycler = view.findViewById(R.id.lg_recycler)
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
        recycler.setItemAnimator(null)
        recycler.clipToPadding = false
        recycler.addItemDecoration(PaddingItemDecoration(itemSpacing / 2))

        recycler.runOnLayout {
            // Example: a measured width of 1080 and a columnWidth of 350 give 3.09, which rounds
            // to 3 columns; a zero width still yields 1.
            layoutManager.spanCount = (recycler.measuredWidth.toFloat() / columnWidth).roundToInt().coerceAtLeast(1)
        }

        recycler.addOnScrollListener(object : OnVisibleRangeChangedScrollListener() {
            override fun onVisibleRangeChanged(visibleFrom: Int, visibleTo: Int, count: Int) {
                val currentAlbum = state.getCurrentList()
                if (!currentAlbum.isFullyLoaded) {
                    // This counts the items left below the last visible one. With count 100 and
                    // visibleTo 80 it is 20, which is under 30, so the next page is requested from
                    // loadedCount onward. The controller ignores repeated scroll events while a
                    // load runs.
                    val remainingCount = count - visibleTo
                    if (remainingCount < 30) {
                        viewController.reload(currentAlbum.loadedCount)
                    }
                }
            }
        })

        // This is an initial guess from the parent's width, one column if the group has not been
        // measured yet; the runOnLayout block corrects it.
        layoutManager.spanCount = (group.measuredWidth.toFloat() / columnWidth).roundToInt().coerceAtLeast(1)

        val halfSpacing = itemSpacing / 2
        // Negative padding equal to the half spacing handed to the item decoration pulls the grid
        // outward by that amount on every side.
        recycler.setPadding(-halfSpacing, -halfSpacing, -halfSpacing, -halfSpacing)

        progress = view.findViewById(R.id.lg_progress)
        emptyGalleryText = view.findViewById(R.id.lg_empty_gallery_text)
        emptyGalleryText.hide()

        // The first load starts at index 0, the only case in which the controller schedules the
        // progress wheel.
        viewController.reload()

        return view
    }

    fun getImageView(position: Int): SimpleDraweeView? {
        // Returns null when no view holder is laid out at that position, for example when the cell
        // is scrolled away.
        return recycler.findViewHolderForAdapterPosition(position)?.let { adapter.getImageView(it) }
    }

    fun cancelLoading() {
        viewController.cancelLoading()
    }

    fun setCallback(callback: PhotoGalleryView.Callback?) {
        viewController.callback = callback ?: PhotoGalleryView.Callback.createDefault()
        adapter.setSelectionEnabled(viewController.callback.mode().isSelectionEnabled())
    }

    fun renderState(state: GalleryContent) {
        if (state.isCurrentAlbumEmpty()) {
            emptyGalleryText.show()
        } else {
            emptyGalleryText.hide()
        }

        this.state = state

        val album = state.getCurrentList()
        adapter.setItems(album.items)
        adapter.loadingFooter = !album.isFullyLoaded

        // Fades in only when the grid was hidden, as after showProgress, so appending later pages
        // does not restart the fade.
        val isNeedToAnim = recycler.visibility != View.VISIBLE

        progress.setVisibility(View.INVISIBLE)
        recycler.visibility = View.VISIBLE

        if (isNeedToAnim) {
            recycler.alpha = 0f
            recycler.animate().alpha(1f).setDuration(200).start()
        }
    }

    fun setListener(listener: Adapter.ItemListener) {
        adapter.listener = listener
    }

    fun getViewerRect(): Rect? {
        return PhotoViewer.getViewRect(recycler)
    }

    fun refreshItem(index: Int) {
        adapter.notifyItemChanged(index)
    }

    fun getCurrentState(): GalleryContent {
        return state.copy()
    }

    fun setTopOffset(top: Int) {
        recycler.setTopPadding(top)
        // With a top offset the grid may draw children into the padding area, so items scroll
        // under it; clipping comes back when the offset is zero.
        recycler.clipToPadding = top == 0
    }

    fun showProgress() {
        progress.setVisibility(View.VISIBLE)
        recycler.visibility = View.INVISIBLE
    }
} // PhotoGalleryPageVH
