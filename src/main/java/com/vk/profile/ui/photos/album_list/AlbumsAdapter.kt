/*
 * Shows photo albums as a list, binding each album to a row with a cover, title, photo-count
 * subtitle and a privacy icon. Callers change the list by album id through the set, update,
 * insert, remove and cover methods, which edit the base adapter's items. Each row holder is built
 * once with a placeholder cover and handed to the optional view handler. Each bind then fills the
 * row and routes taps to the album handler.
 */
package com.vk.profile.ui.photos.album_list

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.vk.core.drawable.LayerListDrawable
import com.vk.core.util.MediaLoadingInfo
import com.vk.core.util.Screen
import com.vk.dto.photo.PhotoAlbum
import com.vk.imageloader.view.VKImageView
import com.vk.lists.SimpleAdapter
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class AlbumsAdapter(val viewClickHandler: ((View) -> Unit)? = null, val albumClickHandler: (PhotoAlbum) -> Unit) :
    SimpleAdapter<PhotoAlbum, AlbumsAdapter.AlbumViewHolder>() {

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) = holder.bind(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        return AlbumViewHolder(parent).also { it.itemView.setOnClickListener(NoOpClickListener) }
    }

    fun setAlbums(albums: List<PhotoAlbum>) {
        this.setItems(albums)
    }

    fun updateAlbum(updatedAlbum: PhotoAlbum) {
        updateItem(findItem {
            it.id == updatedAlbum.id
        }, {
            it.title = updatedAlbum.title
            it.description = updatedAlbum.description
            it.photoCount = updatedAlbum.photoCount
            it.privacy = updatedAlbum.privacy
            it.commentPrivacy = updatedAlbum.commentPrivacy
            it.canUpload = updatedAlbum.canUpload
            it.commentsDisabled = updatedAlbum.commentsDisabled
            it
        })
    }

    /**
     * Albums with id at or below zero stay at the top; the new album goes before the first
     * positive id. For ids [-6, -9, 12, 15] it lands at index 2. With no positive id it is
     * appended.
     */
    fun insertAlbum(insertedAlbum: PhotoAlbum) {
        var idx = -1
        for (i in 0 until size()) {
            val album = getItem(i)
            if (album.id > 0) {
                idx = i
                break
            }
        }

        if (idx > -1) {
            insertItems(idx, listOf(insertedAlbum))
        } else {
            insertItems(size(), listOf(insertedAlbum))
        }
    }

    /**
     * When no album matches, findPosition gives a negative index and nothing is removed.
     */
    fun removeAlbum(albumId: Int) {
        findPosition {
            it.id == albumId
        }.takeIf { it >= 0 }?.let(::removeItemAt)
    }

    /**
     * Only thumbUrl changes, so bind shows the new cover only if the album's thumbId is above
     * zero.
     */
    fun updateAlbumCover(albumId: Int, coverUrl: String) {
        updateItem(findItem {
            it.id == albumId
        }, {
            it.thumbUrl = coverUrl
            it
        })
    }

    // Placeholder listener; bind() sets the real one
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    inner class AlbumViewHolder(parent: ViewGroup) : RecyclerHolder<PhotoAlbum>(R.layout.profile_photos_album_list_item, parent) {
        private val coverView: VKImageView = itemView.findViewById(R.id.album_cover)
        private val titleView: TextView = itemView.findViewById(R.id.album_title)
        private val subtitleView: TextView = itemView.findViewById(R.id.album_subtitle)
        private val privacyIcon: ImageView = itemView.findViewById(R.id.privacy_icon)

        init {
            // Runs once per created holder, not on each bind.
            viewClickHandler?.invoke(itemView)

            val ctx = itemView.context
            val placeholder = LayerListDrawable(ctx).apply {
                addBackgroundLayer(R.attr.placeholder_icon_background,
                    Screen.dp(4f))
                addIconLayer(R.drawable.ic_album_outline_36, R.attr.placeholder_icon_foreground)
            }

            coverView.setPlaceholderImage(placeholder)
        }

        override fun bind(item: PhotoAlbum) {
            when {
                // The low-resolution placeholder URL wins when full images may not load. The cover
                // is cleared otherwise, so a recycled row never keeps a previous album's image.
                !MediaLoadingInfo.canLoadFullImages() && item.placeholderURL.isNotEmpty() -> coverView.load(item.placeholderURL)
                item.thumbId > 0 -> coverView.load(item.thumbUrl)
                else -> coverView.clear()
            }

            // A null privacy list hides the icon. It shows when any rule's first value is
            // "only_me".
            if (item.privacy?.any { it.ruleValues()[0].equals("only_me") } == true) {
                privacyIcon.visibility = View.VISIBLE
            } else {
                privacyIcon.visibility = View.GONE
            }

            titleView.text = item.title

            val count = item.photoCount
            // The count both picks the plural form and fills the number, so 5 yields the plural
            // text with 5.
            subtitleView.text = subtitleView.context.resources.getQuantityString(R.plurals.album_photo_count, count, count)
            // Replaced on every bind so a recycled row reports the album it now shows.
            itemView.setOnClickListener {
                albumClickHandler.invoke(item)
            }
        }
    }
}
