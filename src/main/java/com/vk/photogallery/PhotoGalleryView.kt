/*
 * Hosts one PhotoGalleryPageVH page that inflates into this frame and does the loading and
 * showing. The Callback passed through setCallback steers it. Its mode picks single taps or
 * multi-selection, and its other members default to nothing. Loading stops when the view leaves
 * the window.
 */
package com.vk.photogallery

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.vk.core.util.Screen
import com.vk.photogallery.dto.GalleryContent
import com.vk.photogallery.dto.GalleryMedia
import com.vk.photogallery.dto.SelectionState
import com.vk.photogallery.view.PhotoGalleryPageVH
import com.vk.photoviewer.PhotoViewer

/**
 * The media of a gallery provider in a grid of 100 dp columns, paged as it scrolls. Its callback's
 * mode decides what a tap does: hands the item back, or opens the viewer while picks are numbered.
 */
class PhotoGalleryView(context: Context, provider: GalleryProvider, mediaLimit: Int) : FrameLayout(context) {
    /**
     * Only mode must be given; every other member has a default that returns null or does nothing.
     */
    interface Callback {
        fun mode(): Mode

        fun getTitle(position: Int, count: Int): String? = null

        fun getStartRect(): Rect? = null

        fun getWindowParams(): WindowManager.LayoutParams? = null

        fun createFooterView(root: ViewGroup): View? = null

        fun onDisplayRectChanged(position: Int) {}

        fun onViewerReady(viewer: PhotoViewer) {}

        fun onDismiss() {}

        fun onMediaLoaded(mediaLimit: Int, state: GalleryContent) {}

        companion object {
            /** Taps do nothing. */
            fun createDefault(): Callback = object : Callback {
                // The listener drops the item it is handed.
                override fun mode() = Mode.SingleClick {}
            }
        }
    }

    sealed class Mode {
        /**
         * MultiSelect returns true and SingleClick false.
         */
        abstract fun isSelectionEnabled(): Boolean

        class SingleClick(private val listener: (GalleryMedia) -> Unit) : Mode() {
            fun itemClickListener() = listener

            override fun isSelectionEnabled() = false
        }

        class MultiSelect(private val listener: (List<GalleryMedia>) -> Unit) : Mode() {
            fun selectionListener() = listener

            override fun isSelectionEnabled() = true
        }
    }

    /**
     * Each view starts with its own SelectionState, so picks aren't shared between galleries.
     */
    private val page = PhotoGalleryPageVH(context, provider, Screen.dp(2), Screen.dp(100), SelectionState(), mediaLimit, false)

    init {
        page.inflate(this)
    }

    fun setCallback(callback: Callback?) = page.setCallback(callback)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the page's loading once the view can no longer show it.
        page.cancelLoading()
    }
}
