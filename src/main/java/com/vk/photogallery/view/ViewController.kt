/*
 * Drives loading and interaction for a PhotoGalleryPageVH. It subscribes to the provider for the
 * default album and then a page of entries, merges each result into its GalleryContent, renders
 * that object on the page and reports a copy to the callback. It registers itself as the adapter's
 * item listener at construction and reacts to clicks and selection toggles according to the
 * callback's mode, either calling a click listener or opening a PhotoViewer over the current
 * album. ViewerListener bridges that viewer to the callback and to the page's views, while the
 * isLoading flag and a main-looper handler coordinate reloads, cancellation and the delayed
 * progress wheel.
 */
package com.vk.photogallery.view

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.vk.photogallery.GalleryProvider
import com.vk.photogallery.PhotoGalleryView
import com.vk.photogallery.dto.GalleryContent
import com.vk.photogallery.dto.GalleryMedia
import com.vk.photogallery.dto.GalleryState
import com.vk.photogallery.dto.GifViewerModel
import com.vk.photogallery.dto.ImageViewerModel
import com.vk.photogallery.dto.LocalGif
import com.vk.photogallery.dto.LocalPhoto
import com.vk.photogallery.dto.LocalVideo
import com.vk.photogallery.dto.MediaViewerModel
import com.vk.photogallery.dto.SelectionState
import com.vk.photogallery.dto.VideoViewerModel
import com.vk.photogallery.dto.ViewerModel
import com.vk.photoviewer.PhotoViewer

import io.reactivex.Observable
import io.reactivex.disposables.Disposables
import io.reactivex.android.schedulers.AndroidSchedulers

class ViewController(
    private val pageHolder: PhotoGalleryPageVH,
    private val selection: SelectionState,
    private val columnWidth: Int,
    private val mediaLimit: Int,
    galleryProvider: GalleryProvider
) : Adapter.ItemListener {

    /**
     * Replaced through PhotoGalleryPageVH.setCallback; every later click, selection and viewer
     * event reads this field at the moment it happens.
     */
    var callback: PhotoGalleryView.Callback = PhotoGalleryView.Callback.createDefault()

    var galleryProvider: GalleryProvider = galleryProvider
        private set

    /**
     * Holds the viewer opened by a multi-select click until ViewerListener.onDismiss clears it.
     */
    private var viewer: PhotoViewer? = null

    private val thumbnailSize = 100

    /**
     * Passed by reference to the page in renderState, so from then on the page and this controller
     * read the same object.
     */
    private val state = GalleryContent()

    private var isLoading = false
    private var disposable = Disposables.empty()
    /**
     * A main-looper handler whose only posting is the delayed showProgress; clearing all its
     * callbacks cancels that pending spinner.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        // Runs during the page's own field initialization, before inflate, so nothing here may
        // touch the page's views.
        pageHolder.setListener(this)
    }

    fun cancelLoading() {
        disposable.dispose() // cancel previous request if running
        disposable = Disposables.empty()
        isLoading = false
        // Drops a showProgress still waiting on its delay, so a cancelled load cannot reveal the
        // spinner later.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * @param startIndex Start index. If call from scroll listener, used loaded count
     */
    fun reload(startIndex: Int = 0) {
        // Passing the current album keeps paging within the album already shown; on the first call
        // it is null, and the provider's default album is used.
        loadImpl(state.getAlbumOrNull(), startIndex)
    }

    private fun loadImpl(initialAlbum: GalleryState?, startIndex: Int) {
        // A load already in flight makes this call a no-op, so scroll-triggered reloads cannot
        // stack; the flag clears when the load ends or is cancelled.
        if (isLoading) {
            return
        }

        disposable.dispose() // cancel previous request if running
        disposable = galleryProvider.loadDefaultAlbum()
            .doOnSubscribe {
                isLoading = true
                if (startIndex == 0) {
                    // Only a first-page load schedules the spinner, and only after 500 ms, so a
                    // result that arrives sooner removes it before it appears.
                    handler.postDelayed(pageHolder::showProgress, 500)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // An album already chosen takes precedence over the emitted default.
                state.setCurrentAlbum(initialAlbum ?: it)
            }
            .flatMap {
                val currentAlbum = state.getAlbumOrNull()
                if (currentAlbum != null) {
                    // A null entries source is treated as an empty result for this album.
                    galleryProvider.loadEntries(currentAlbum, startIndex, thumbnailSize) ?: Observable.empty()
                } else {
                    Observable.empty()
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mediaList ->
                isLoading = false
                // A delivered page clears the flag and the pending spinner before rendering, which
                // makes a later finishLoading on completion a no-op.
                handler.removeCallbacksAndMessages(null)
                state.getAlbumOrNull()?.let { album ->
                    state.addMedia(album, mediaList)

                    pageHolder.renderState(state)

                    // The callback receives state.copy() rather than the live object that addMedia
                    // keeps changing.
                    callback.onMediaLoaded(mediaLimit, state.copy())
                }
            }, { finishLoading() }, { finishLoading() })
    }

    private fun finishLoading() {
        // Runs on error or completion. It renders only if no page arrived, so the progress wheel
        // is replaced by the grid and the empty text is rechecked.
        if (isLoading) {
            isLoading = false
            handler.removeCallbacksAndMessages(null)
            pageHolder.renderState(state)
        }
    }

    private fun GalleryMedia.toViewerModel(): ViewerModel {
        // Picks the viewer model by runtime media type; any other GalleryMedia falls back to
        // MediaViewerModel.
        return when (this) {
            is LocalPhoto -> ImageViewerModel(this)
            is LocalVideo -> VideoViewerModel(this)
            is LocalGif -> GifViewerModel(this)
            else -> MediaViewerModel(this)
        }
    }

    override fun onItemClick(view: View, position: Int) {
        when (val callback = callback.mode()) {
            is PhotoGalleryView.Mode.SingleClick -> {
                val item = state.getItem(position)!!
                callback.itemClickListener().invoke(item)
            }

            is PhotoGalleryView.Mode.MultiSelect -> {
                // The viewer receives every item of the current album and opens at the tapped
                // position, so swiping moves through the whole grid in adapter order.
                val items = state.getCurrentList().items.map { it.toViewerModel() }
                viewer = PhotoViewer(
                    position, items, view.context,
                    ViewerListener()
                )
                viewer?.show()
            }
        }
    }

    override fun onSelectionChanged(selected: Boolean, item: GalleryMedia, position: Int) {
        // The trailing let turns this when into an expression, so the compiler requires every Mode
        // case to be handled.
        when (val callback = callback.mode()) {
            is PhotoGalleryView.Mode.MultiSelect -> {
                val album = state.getCurrentAlbum()
                if (selected) {
                    selection.select(item, position, album)
                } else {
                    selection.removeFromSelection(item)

                    // After a removal, every still-selected position in this album is redrawn, not
                    // just the toggled cell.
                    selection.getPositionsForAlbum(album).forEach {
                        pageHolder.refreshItem(it.toInt()) // reset positions
                    }
                }
                pageHolder.refreshItem(position)
                // The listener receives the whole selection, not just the changed item.
                callback.selectionListener().invoke(selection.getSelectedMedia())
            }

            is PhotoGalleryView.Mode.SingleClick -> {
                // no callback
            }
        }.let {}
    }

    /**
     * As an inner class, each hook reads the controller's current callback and page; the overrides
     * that only call super keep PhotoViewer's defaults.
     */
    private inner class ViewerListener : PhotoViewer.ViewerDelegate {

        override fun getThumbView(index: Int): View? {
            // Returns the grid cell image at the same index, or null when that cell is not laid
            // out.
            return pageHolder.getImageView(index)
        }

        override fun createImageRequest(context: Context, url: String, item: PhotoViewer.ViewerItem): ImageRequest {
            // Requests are resized to a square of half the column width; for example, a
            // columnWidth of 360 gives 180.
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(ResizeOptions.forSquareSize(columnWidth / 2))
                .build()
            return request
        }

        override fun getTitle(position: Int, count: Int): String? {
            // A null title from the callback falls back to the delegate's default.
            return callback.getTitle(position, count) ?: super.getTitle(position, count)
        }

        override fun getClipRect(): Rect? = pageHolder.getViewerRect()

        override fun getStartRect(): Rect? {
            return callback.getStartRect()
        }

        override fun getWindowLayoutParams(): WindowManager.LayoutParams {
            return callback.getWindowParams() ?: super.getWindowLayoutParams()
        }

        override fun createControlsView(parent: ViewGroup): View? {
            return super.createControlsView(parent)
        }

        override fun createOverlaysView(parent: ViewGroup): View? {
            return callback.createFooterView(parent)
        }

        override fun createErrorView(parent: ViewGroup, retryBlock: () -> Unit): View {
            return super.createErrorView(parent, retryBlock)
        }

        override fun getSubtitle(position: Int, count: Int): String? {
            return super.getSubtitle(position, count)
        }

        override fun getItemDescription(item: PhotoViewer.ViewerItem): String? {
            return super.getItemDescription(item)
        }

        override fun onPageChanged(position: Int) {
            super.onPageChanged(position)
        }

        override fun setDisplayRectProvider(position: Int, displayRectProvider: PhotoViewer.DisplayRectProvider) {
            // Only the position is forwarded; the provider itself is not kept.
            callback.onDisplayRectChanged(position)
        }

        override fun setupOverlay(container: ViewGroup, position: Int) {
            super.setupOverlay(container, position)
        }

        override fun onPrepareMenu(item: PhotoViewer.ViewerItem, position: Int, menu: Menu) {
            super.onPrepareMenu(item, position, menu)
        }

        override fun onViewerReady(viewer: PhotoViewer) {
            callback.onViewerReady(viewer)
        }

        override fun onAttached(v: PhotoViewer) {
            super.onAttached(v)
        }

        override fun onVisibilityChanged(show: Boolean) {
            super.onVisibilityChanged(show)
        }

        override fun isControlsVisible(): Boolean {
            return super.isControlsVisible()
        }

        override fun getMenuRes(position: Int): Int {
            return super.getMenuRes(position)
        }

        override fun onMenuItemClick(item: PhotoViewer.ViewerItem, position: Int, menuItem: MenuItem, source: View?): Boolean {
            return super.onMenuItemClick(item, position, menuItem, source)
        }

        override fun getTotalCount(): Int? {
            return super.getTotalCount()
        }

        override fun getCornerRadii(): FloatArray? {
            return super.getCornerRadii()
        }

        override fun isSwipeDismissEnabled(): Boolean {
            return super.isSwipeDismissEnabled()
        }

        override fun onItemShown(item: PhotoViewer.ViewerItem) {
            super.onItemShown(item)
        }

        override fun onDismiss() {
            callback.onDismiss()
            // Clearing the reference lets the next multi-select click open a fresh viewer.
            viewer = null
        }

        override fun onViewerClosed() {
            super.onViewerClosed()
        }

    } // ViewerListener
} // ViewController
