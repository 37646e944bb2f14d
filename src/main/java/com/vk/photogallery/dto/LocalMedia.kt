/*
 * Wraps a media store entry: its path string serves as both the full and the thumbnail URL, and
 * the hash of that string becomes the item id.
 */
package com.vk.photogallery.dto

import com.vk.mediastore.system.MediaStoreEntry

open class LocalMedia(val entry: MediaStoreEntry) : GalleryMedia() {

    val path = entry.path.toString()

    override val itemId = path.hashCode().toLong()

    override val url: String
        get() = path

    override val width: Int
        get() = entry.width

    override val height: Int
        get() = entry.height

    override val thumbnailUrl: String
        get() = path
}
