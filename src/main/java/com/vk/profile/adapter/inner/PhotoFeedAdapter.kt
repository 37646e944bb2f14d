/*
 * Pages a user's photos into fixed 120dp squares: the adapter asks for the first page when it is
 * created and for the next when the last square is bound. Each page is appended to one list, which
 * a tap also hands to the image viewer.
 */
package com.vk.profile.adapter.inner

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.api.ExtendedUserProfile
import com.vk.api.photos.PhotosGetAll
import com.vk.bridges.ImageViewer
import com.vk.bridges.ImageViewerBridge
import com.dalsaza.lite.R
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.core.util.toActivity
import com.vk.dto.photo.Photo
import com.vk.imageloader.view.VKImageView
import com.vk.profile.presenter.BaseProfilePresenter

/** The photos of a user's profile in a row. */
object PhotoFeedAdapter {
    /** Loads the user's photos a page (20) at a time as the row scrolls to its end; a tap opens them in the image viewer. */
    class FeedAdapter(private val presenter: BaseProfilePresenter<*>, private val profile: ExtendedUserProfile) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val photos = ArrayList<Photo>()
        private var loading = false

        init {
            loadMore()
        }

        private fun loadMore() {
            // Stops while a request is running or once the list holds the profile's photo count;
            // with a count of 45, pages start at 0, 20 and 40, and the last one brings the list to
            // 45.
            if (loading || photos.size >= profile.getCounter("photos")) return
            loading = true
            // Both the result and the error clear loading, so after a failed request the next bind
            // of the last square asks again.
            PhotosGetAll(presenter.uid, photos.size, PAGE).toUiObservable().subscribe({
                loading = false
                val start = photos.size
                photos.addAll(it)
                notifyItemRangeInserted(start, it.size)
            }, { loading = false })
        }

        override fun getItemCount() = photos.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(VKImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(Screen.dp(120), Screen.dp(120))
            setPlaceholderColor(VKThemeHelper.resolveColor(R.attr.placeholder_icon_background))
            setOnClickListener { view ->
                val position = (parent as RecyclerView).getChildAdapterPosition(view)
                view.context.toActivity()?.let { ImageViewerBridge.get().showPhotos(position, photos, it, object : ImageViewer.Callback {}) }
            }
        }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as VKImageView).load(photos[position].image.getImageByWidth(Screen.dp(120))?.url)
            if (position == photos.size - 1) loadMore()
        }
    }

    private const val PAGE = 20
}
