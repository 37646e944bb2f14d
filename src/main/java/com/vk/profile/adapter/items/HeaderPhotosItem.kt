/*
 * Shows a profile's photo header: a counter, a photo grid filled with the first page of the
 * owner's photos, and a full-screen viewer that pages in more. The item holds the profile and
 * presenter, while its inner holder owns the loaded photo list, the paging offset and a reload
 * flag. Loading starts when the holder is built. It is retried on a later bind if the request
 * failed. The viewer callback asks for further pages through the same loader, which also appends
 * them to any open viewer.
 */
package com.vk.profile.adapter.items

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.api.photos.PhotosGetAll
import com.vk.bridges.ImageViewer
import com.vk.bridges.ImageViewerBridge
import com.vk.core.util.Screen
import com.vk.stories.util.StoriesUtil
import com.vk.core.util.toActivity
import com.vk.dto.photo.Photo
import com.vk.extensions.disposeWith
import com.vk.extensions.getRect
import com.vk.log.L
import com.vk.newsfeed.presenters.NewsFeedProfilePresenter
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.data.photos
import com.vk.profile.presenter.BaseProfilePresenter
import com.vk.profile.utils.isCurrentUser
import com.vk.profile.view.PhotosGridView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder

class HeaderPhotosItem<T : ExtendedUserProfile>(private val profile: ExtendedUserProfile, private val presenter: BaseProfilePresenter<T>) :
        BaseInfoItem() {

    /**
     * Uses the same value, -50, as the default position below.
     */
    override fun getViewType() = -50

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<out BaseInfoItem> = HeaderPhotosHolder(parent)

    private val defaultPosition = -50
    /**
     * Starts at 1 and changes only through setCurrentPosition.
     */
    private var currentPosition = 1
    private val pageSize = 15

    override fun getCurrentPosition() = currentPosition
    override fun getDefaultPosition() = defaultPosition
    override fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    inner class HeaderPhotosHolder(parent: ViewGroup) : RecyclerHolder<HeaderPhotosItem<T>>(R.layout.profile_header_photos, parent) {

        /**
         * Holds every page loaded so far, in order, and is the list the viewer is opened on.
         */
        private var photos = mutableListOf<Photo>()
        /**
         * Start index of the next request; it grows by pageSize each time the viewer asks for
         * more.
         */
        private var offset = 0
        /**
         * Set when a request fails, so the next bind retries and leaves the add-photo label as it
         * is.
         */
        private var needsReload = false
        private val counter = itemView.findViewById<TextView>(R.id.counter)
        private val header = itemView.findViewById<View>(R.id.header)
        private val addPhotoLabel = itemView.findViewById<View>(R.id.add_photo_label)

        private val photosGrid = itemView.findViewById<PhotosGridView>(R.id.photos_grid)
        private var viewer: ImageViewer.Controller<Photo>? = null
        private val viewerCallback by lazy { ImageViewerCallback() }

        init {
            header.setOnClickListener {
                item.presenter.onHeaderClick(itemView.context, item.profile)
            }

            // Narrow mode is driven by the profile's photo counter, read once when the holder is
            // created.
            photosGrid.setNarrowMode(profile.getCounter(photos().key))
            photosGrid.setClickListener(this::showViewer)
            addPhotoLabel.setOnClickListener {
                item.presenter.onAddPhotoClick(it.context, item.profile)
            }
            photosGrid.minItemsInRow = presenter.getMinItemsInRow()
            photosGrid.setClickListener(this::showViewer)

            loadPhotos()
        }

        private fun loadPhotos() {
            // The presenter must be a NewsFeedProfilePresenter, or this cast throws.
            PhotosGetAll((presenter as NewsFeedProfilePresenter).getOwnerId(), offset, pageSize).toUiObservable().subscribe({
                // Only the first page fills the grid; later pages go only to the list and to an
                // open viewer.
                val update = photos.isEmpty()
                photos.addAll(it)
                viewer?.addItems(it)
                // Thumbnail width is 450 when the density level is above 2, otherwise 200.
                val imgSize = if (Screen.densityLevel() > 2) 450 else 200

                if (update) photosGrid.setPhotos(it.map { it.getImageByWidth(imgSize).url }.filterNotNull())
                needsReload = false
            }, {
                needsReload = true
            }).disposeWith(itemView.context)
        }

        private fun showViewer(position: Int) {
            // Only one viewer at a time; onDismiss clears it so a new one can open.
            if (viewer != null) return
            val activity = itemView.context.toActivity()
            // A tap can land on a grid cell before its photo is in the list, so out-of-range taps
            // are logged and ignored.
            if (position !in 0 until photos.size) {
                L.e("error: can't find image in data with size=${photos.size}")
                return
            }

            if (activity != null && position >= 0)
                viewer = ImageViewerBridge.get().showPhotos(position, photos, activity, viewerCallback.apply { setTitle(activity.getString(R.string.all_photos)) })
        }

        override fun bind(item: HeaderPhotosItem<T>) {
            if (needsReload)
                loadPhotos()
            val count = item.profile.getCounter(photos().key)
            // Zero or less shows an empty counter instead of a number.
            counter.text = if (count > 0) StoriesUtil.formatCount(count) else ""
            // Only the owner's own profile with no photos gets the add-photo label and an emptied
            // grid.
            if (item.profile.isCurrentUser && count == 0) {
                addPhotoLabel.visibility = View.VISIBLE
                photosGrid.reset()
            } else if (!needsReload)
                addPhotoLabel.visibility = View.GONE
        }

        inner class ImageViewerCallback : ImageViewer.Callback {

            private var title: String = ""

            fun setTitle(_title: String) {
                title = _title
            }

            /**
             * Returns null for positions without a grid cell, so photos past the thumbnails have
             * no preview view.
             */
            override fun getPreviewView(position: Int) = if (photosGrid.childCount > position && position >= 0) photosGrid.getChildAt(position) else null

            override fun getViewerBounds() = photosGrid.getRect()

            override fun getTotalCount() = profile.getCounter("photos")

            // Requests the next page while fewer photos than the total are loaded
            override fun loadMore() {
                // With a total of 40, offset goes 0→15→30→45, then stops. With no counter, 15 is
                // used, so one more page is loaded.
                val count = getTotalCount() ?: pageSize
                if (offset < count) {
                    offset += pageSize
                    loadPhotos()
                }
            }

            override fun onDismiss() {
                viewer = null
            }

            override fun getTitle(position: Int, count: Int) = title

        }
    }
}
