/*
 * Opens a full-screen photo viewer over photos, images, chat attachments or media attachments, and
 * returns a controller that can append more pages later. Each public entry point passes two
 * converters to the generic showViewer: one turns an element into an AttachmentWithMedia, which is
 * used for the pages and for the VkAppCallback adapter, and the other turns it into an
 * AttachWithImage. PhotoViewerCallbacks passes viewer events (dismissal, page changes, thumbnails,
 * bounds, titles) on to the caller's ImageViewer.Callback. createItem builds each page: GIF
 * documents become DocumentViewerItem, and everything else becomes SizedImageInfo, which ranks
 * image sizes by pixel area.
 */
package com.dalsaza.lite.bridges

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import com.dalsaza.lite.R
import com.facebook.drawee.view.GenericDraweeView
import com.vk.bridges.ImageViewer
import com.vk.core.extensions.indexOfOrNull
import com.vk.core.util.toActivity
import com.vk.dto.common.AttachmentWithMedia
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import com.vk.dto.photo.Photo
import com.vk.im.engine.models.attaches.AttachSyncState
import com.vk.im.engine.models.attaches.AttachWithImage
import com.vk.im.ui.views.FrescoImageView
import com.vk.imageloader.VKImageLoader
import com.vk.photoviewer.CallbackAdapter
import com.vk.photoviewer.PhotoViewer
import com.vk.ui.photoviewer.VkAppCallback
import com.vk.ui.photoviewer.VkMeCallback
import com.dalsaza.lite.attachments.DocumentAttachment
import com.dalsaza.lite.attachments.PhotoAttachment
import com.dalsaza.lite.im.ImAttachToAppAttachConverter
import java.util.Comparator

object CommonImageViewer : ImageViewer {
    open class DefaultViewerOptions : ImageViewer.Options() {
        /**
         * isPhotoAllowed returns false for every photo; subclasses can override it to allow some.
         */
        override fun isPhotoAllowed(photo: Photo): Boolean = false
    }

    /**
     * Adapts the viewer's delegate interface to ImageViewer.Callback; the context is used only to
     * format the position counter.
     */
    private class PhotoViewerCallbacks(
        private val context: Context,
        private val listener: ImageViewer.Callback
    ) : PhotoViewer.ViewerDelegate {
        override fun onDismiss() {
            listener.onDismiss()
        }

        override fun onPageChanged(position: Int) = listener.onPositionChanged(position)

        /**
         * Swipe-to-dismiss is always enabled, whatever the caller's callback says.
         */
        override fun isSwipeDismissEnabled(): Boolean = true

        override fun getThumbView(index: Int): View? = listener.getPreviewView(index)

        override fun getClipRect(): Rect? = listener.getViewerBounds()

        override fun getTotalCount(): Int? = listener.getTotalCount()

        override fun onViewerReady(viewer: PhotoViewer) = listener.onViewerReady()

        override fun onAttached(v: PhotoViewer) = listener.onViewerShown()

        /**
         * Copies the rounding of the first thumbnail so the viewer's corners match it. It returns
         * null when there is no thumbnail, when the view is neither a FrescoImageView nor a
         * GenericDraweeView, or when it has no rounding params. For example, a circular thumbnail
         * 120 px wide yields eight radii of 60f.
         */
        override fun getCornerRadii(): FloatArray? {
            val view = getThumbView(0)
            val params = when {
                view == null -> null
                view is FrescoImageView -> view.hierarchy.roundingParams
                view is GenericDraweeView -> view.hierarchy.roundingParams
                else -> null
            }
            return if (params != null) {
                if (params.roundAsCircle) {
                    // A circle is drawn with half the width as every corner radius
                    val radius = view!!.width / 2f
                    floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                } else {
                    params.cornersRadii
                }
            } else {
                null
            }
        }

        override fun onViewerClosed() = listener.onViewerClosed()

        /**
         * The counter appears as the subtitle only when the caller supplies a title; otherwise
         * getTitle uses the counter itself, so the counter is never shown twice.
         */
        override fun getSubtitle(position: Int, count: Int): String? {
            return if (listener.getTitle(position, count) != null) {
                formatPageTitle(position, count)
            } else {
                null
            }
        }

        /**
         * With no caller title, position 0 of 5 is formatted from the values 1 and 5, because the
         * counter is one-based.
         */
        override fun getTitle(position: Int, count: Int) =
            listener.getTitle(position, count) ?: formatPageTitle(position, count)

        // R.string.viewer_position_counter: string resource of the position counter
        private fun formatPageTitle(position: Int, count: Int) = context.getString(
            R.string.viewer_position_counter,
            position + 1,
            count
        )
    }

    /**
     * Sizes are ranked by area. The largest gives the default URL and the dimensions, the smallest
     * gives the preload URL, and getUrls lists every URL largest first. For sizes 100x100 and
     * 800x600, width and height are 800 and 600, the preload URL is the 100x100 one, and the URLs
     * are ordered [800x600, 100x100]. An empty list gives 200x200 and empty URLs.
     */
    open class SizedImageInfo(sizes: List<ImageSize>) : PhotoViewer.VariantItem {
        private val largestSize = sizes.maxByOrNull { it.area }
        override val width: Int = largestSize?.width ?: 200
        override val height: Int = largestSize?.height ?: 200
        private val smallestUrl = sizes.minByOrNull { it.area }?.url.orEmpty()
        private val largestUrl = largestSize?.url.orEmpty()
        private val urls = sizes.sortedWith(
            AreaDescendingComparator
        ).map { it.url }
        override fun getDefaultUrl() = largestUrl

        override fun getPreloadUrl(): String = smallestUrl

        override fun getUrls(): List<String> = urls

        /**
         * The arguments are swapped so that sorting puts the larger area first.
         */
        private object AreaDescendingComparator : Comparator<ImageSize> {
            override fun compare(o1: ImageSize, o2: ImageSize) =
                compareValues(o2.area, o1.area)
        }
    }

    /**
     * Page for a GIF document. The preview is the largest preview size, or the document URL when
     * there is no preview. The default URL is always the document URL, and the description is
     * always empty.
     */
    private class DocumentViewerItem(
        attachment: DocumentAttachment
    ) : PhotoViewer.DetailedItem {
        private val largestSize = attachment.preview?.getSizes()?.maxByOrNull {
            it.area
        }
        /**
         * Dimensions come from the document itself, not from its preview sizes.
         */
        override val width = attachment.width
        override val height = attachment.height
        private val previewUrl = largestSize?.url ?: attachment.url.orEmpty()
        private val url = attachment.url.orEmpty()
        private val title = attachment.title.orEmpty()
        private val videoUrl = attachment.audioFileName.orEmpty()
        private val sourceUrl = attachment.url
        private val urls = listOf(previewUrl)
        override fun getDefaultUrl(): String = url
        override fun getPreloadUrl(): String = previewUrl
        override fun getUrls(): List<String> = urls
        override fun getVideoUrl() = videoUrl
        override fun getSourceUrl(): String? = sourceUrl
        override fun getTitle(): String = title
        override fun getDescription(): String = ""
    }

    /**
     * Only documents are split by isGif; every other attachment becomes SizedImageInfo built from
     * its image sizes, and an attachment with no image gives an empty size list.
     */
    private fun createItem(attachment: AttachmentWithMedia): PhotoViewer.ViewerItem =
        if (attachment is DocumentAttachment) {
            if (attachment.isGif()) {
                DocumentViewerItem(
                    attachment
                )
            } else {
                // A non-GIF document gets a list made of a copy of its largest size, then its
                // smallest, then every size already cached. Duplicates can appear, which only
                // affects the order of the URLs. For example, a small size A and a cached large
                // size B give [copy of B, A, B].
                val largestSize = attachment.getImage()?.getSizes().orEmpty().maxByOrNull {
                    it.area
                }?.let {
                    ImageSize(
                        it.url,
                        it.width,
                        it.height,
                        it.type
                    )
                }
                val smallestSize = attachment.getImage()?.getSizes().orEmpty().minByOrNull {
                    it.area
                }
                SizedImageInfo(
                    listOfNotNull(
                        largestSize,
                        smallestSize
                    ) + attachment.getImage()?.getSizes().orEmpty().filter {
                        // Apart from the two extremes, only sizes already held in the image
                        // loader's cache are offered.
                        VKImageLoader.isCached(it.url)
                    }
                )
            }
        } else {
            SizedImageInfo(attachment.getImage()?.getSizes().orEmpty())
        }

    /**
     * Controller returned to callers. It holds the shown viewer and the adapter so later pages can
     * be added to both.
     */
    private class ImageListCallback<T>(
        private val viewer: PhotoViewer,
        private val toMedia: (T) -> AttachmentWithMedia,
        private val adapter: CallbackAdapter<*>,
        private val toImageAttach: (T) -> AttachWithImage?
    ) : ImageViewer.Controller<T> {
        /** The viewer shows no loading state of its own: each page has its spinner while its image loads. */
        override fun setLoading(loading: Boolean) {}

        /**
         * New pages are appended to the viewer and the same elements to the adapter, keeping their
         * indexes aligned. A VkMeCallback receives AttachWithImage conversions, which may be null.
         * A VkAppCallback receives media conversions. Any other adapter receives nothing.
         */
        override fun addItems(list: List<T>) {
            viewer.addItems(list.map { createItem(toMedia(it)) })
            val func = adapter
            when (func) {
                is VkMeCallback -> func.addItems(
                    list.map(
                        toImageAttach
                    )
                )
                is VkAppCallback -> func.addItems(list.map(toMedia))
            }
        }
    }

    /**
     * Returns null without showing anything when the list is empty or there is no activity. Pages
     * and the adapter are built from the same list in the same order; position is passed on
     * unchecked.
     */
    private fun <T> showViewer(
        position: Int,
        list: List<T>,
        activity: Activity?,
        listener: ImageViewer.Callback,
        toMedia: (T) -> AttachmentWithMedia,
        toImageAttach: (T) -> AttachWithImage?
    ): ImageViewer.Controller<T>? =
        if (list.isNotEmpty() && activity != null) {
            val items = list.map { createItem(toMedia(it)) }
            val eventsDispatcher = createCallback(listener, activity, list, toMedia, toImageAttach)
            // The viewer is shown before the controller is returned, so the caller's first
            // addItems call lands on a visible viewer.
            val viewer = PhotoViewer(position, items, activity, eventsDispatcher).apply {
                show()
            }
            ImageListCallback(
                viewer,
                toMedia,
                eventsDispatcher,
                toImageAttach
            )
        } else {
            null
        }

    /**
     * Always returns a VkAppCallback over the media-converted list, which wraps the caller's
     * listener through PhotoViewerCallbacks.
     */
    private fun <T> createCallback(
        listener: ImageViewer.Callback,
        activity: Activity,
        source: List<T>,
        toMedia: (T) -> AttachmentWithMedia,
        toImageAttach: (T) -> AttachWithImage?
    ): CallbackAdapter<*> {
        val vkPhotoViewerCallbacks = PhotoViewerCallbacks(
            activity,
            listener
        )
        val list = source.map(toMedia)
        return VkAppCallback(list, vkPhotoViewerCallbacks, listener, activity)
    }

    /**
     * Shared converters: identity for media, and image-attach converters that always return null.
     */
    private val mediaToMedia = { it: AttachmentWithMedia -> it }
    private val mediaToImageAttach = { it: AttachmentWithMedia -> null as AttachWithImage? }
    private val photoToMedia = { it: Photo -> PhotoAttachment(it) }
    private val photoToImageAttach = { it: Photo -> null as AttachWithImage? }
    private val imageToImageAttach = { it: Image -> null as AttachWithImage? }

    /**
     * Each Photo is wrapped in a PhotoAttachment. If the context does not resolve to an activity,
     * the result is null.
     */
    override fun showPhotos(
        position: Int,
        list: List<Photo>,
        context: Context,
        listener: ImageViewer.Callback
    ): ImageViewer.Controller<Photo>? = showViewer(
        position,
        list,
        context.toActivity(),
        listener,
        photoToMedia,
        photoToImageAttach
    )

    /**
     * Each Image is wrapped first in a Photo and then in a PhotoAttachment.
     */
    override fun showImages(
        position: Int,
        list: List<Image>,
        context: Context,
        listener: ImageViewer.Callback
    ): ImageViewer.Controller<Image>? = showViewer(
        position,
        list,
        context.toActivity(),
        listener,
        { PhotoAttachment(Photo(it)) },
        imageToImageAttach
    )

    /**
     * Returns null unless every attachment's sync state is DONE, compared by identity.
     */
    override fun showImages(
        image: AttachWithImage,
        list: List<AttachWithImage>,
        activity: Activity,
        listener: ImageViewer.Callback
    ): ImageViewer.Controller<AttachWithImage>? {
        if (list.any {
            it.getSyncState() !==
                    AttachSyncState.DONE
        }) return null
        // Starts at the given image's index, or at 0 when it is not in the list.
        val position = list.indexOfOrNull(
            image
        ) ?: 0
        // The cast throws if the converter returns something other than an AttachmentWithMedia;
        // the attachments themselves serve as the image-attach form.
        return showViewer(
            position,
            list,
            activity,
            listener,
            { ImAttachToAppAttachConverter.convert(it) as AttachmentWithMedia },
            { it }
        )
    }

    /**
     * Media attachments are used as they are, with no image-attach form.
     */
    fun showMedia(
        position: Int,
        list: List<AttachmentWithMedia>,
        activity: android.app.Activity,
        listener: ImageViewer.Callback
    ): ImageViewer.Controller<AttachmentWithMedia>? = showViewer(
        position,
        list,
        activity,
        listener,
        mediaToMedia,
        mediaToImageAttach
    )
}
