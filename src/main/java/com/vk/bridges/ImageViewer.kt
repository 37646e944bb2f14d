package com.vk.bridges

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import com.vk.dto.common.Image
import com.vk.dto.photo.Photo
import com.vk.im.engine.models.attaches.AttachWithImage

/** Shows photos, images and the messenger's image attachments full screen; ImageViewerBridge gives the app's viewer. */
interface ImageViewer {
    open class Options {
        open fun isPhotoAllowed(photo: Photo): Boolean = true
    }

    /** What the screen that opened the viewer tells it, and hears back. */
    interface Callback {
        fun onDismiss() {}

        fun onPositionChanged(position: Int) {}

        /** The view the item at position is shown in on the screen, which the viewer opens from and closes to. */
        fun getPreviewView(position: Int): View? = null

        /** The part of the screen that the viewer's transitions stay inside. */
        fun getViewerBounds(): Rect? = null

        fun getTotalCount(): Int? = null

        fun loadMore() {}

        fun onViewerReady() {}

        fun onViewerShown() {}

        fun onViewerClosed() {}

        fun getTitle(position: Int, count: Int): String? = null
    }

    /** The open viewer: more items, and a loading state. */
    interface Controller<T> {
        fun setLoading(loading: Boolean)

        fun addItems(list: List<T>)
    }

    fun showPhotos(position: Int, list: List<Photo>, context: Context, listener: Callback): Controller<Photo>?

    fun showImages(position: Int, list: List<Image>, context: Context, listener: Callback): Controller<Image>?

    fun showImages(image: AttachWithImage, list: List<AttachWithImage>, activity: Activity, listener: Callback): Controller<AttachWithImage>?
}
