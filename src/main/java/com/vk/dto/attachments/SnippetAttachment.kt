/*
 * Carries a link snippet and writes it to a Serializer stream and back. The CREATOR must read the
 * fields in the same order that serializeTo writes them: url, title, photo, image.
 */
package com.vk.dto.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.dto.common.Image

/** A link's snippet: the page's address and title, its photo and its image where it has them. */
class SnippetAttachment(val url: String, val title: String, val photo: Image? = null, private val image: Image? = null) : Attachment() {
    fun getImage() = image

    override fun serializeTo(s: Serializer) {
        s.writeString(url)
        s.writeString(title)
        s.writeStreamParcelable(photo)
        s.writeStreamParcelable(image)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<SnippetAttachment>() {
            // A null string read back becomes empty, so url and title are never null after a round
            // trip.
            override fun createFromSerializer(s: Serializer) = SnippetAttachment(s.readString().orEmpty(), s.readString().orEmpty(),
                s.readStreamParcelable(Image::class.java.classLoader), s.readStreamParcelable(Image::class.java.classLoader))

            override fun newArray(size: Int) = arrayOfNulls<SnippetAttachment>(size)
        }
    }
}
