/*
 * Base for gallery items: two items are equal when their item id and thumbnail URL match, and the
 * hash is built from the same two fields. The factory turns a media store entry into a video, GIF
 * or photo item, checking for video first.
 */
package com.vk.photogallery.dto

import com.vk.mediastore.system.MediaStoreEntry

abstract class GalleryMedia {

    abstract val itemId: Long

    abstract val url: String

    abstract val width: Int

    abstract val height: Int

    abstract val thumbnailUrl: String

    override fun equals(other: Any?): Boolean = other is GalleryMedia
            && other.itemId == itemId
            && other.thumbnailUrl == thumbnailUrl

    override fun hashCode(): Int = itemId.hashCode() + thumbnailUrl.hashCode()


    companion object GalleryItemFactory {

        fun create(entry: MediaStoreEntry): LocalMedia = when {
            entry.isVideo -> LocalVideo(entry)
            isGif(entry) -> LocalGif(entry)
            else -> LocalPhoto(entry)
        }

        // Case-insensitive match on the text after the last dot of the path.
        private fun isGif(entry: MediaStoreEntry) = entry.path.toString().substringAfterLast('.').equals("gif", ignoreCase = true)
    }
}
