/*
 * Wraps a photo album's cover image, which is all this attachment serializes.
 */
package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.dto.common.Image

/** A photo album, shown by its cover. */
class AlbumAttachment(private val cover: Image?) : Attachment() {
    /**
     * Null when there is no cover or no image for that width.
     */
    fun getCoverUrl(width: Int) = cover?.getImageByWidth(width)?.getUrl()

    override fun serializeTo(s: Serializer) = s.writeStreamParcelable(cover)
}
