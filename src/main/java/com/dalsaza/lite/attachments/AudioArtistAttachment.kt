/*
 * Holds a musician's Artist, though only the artist's image reaches the stream; the Artist object
 * itself is never written.
 */
package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.dto.common.Image

/** A musician's page: the artist and their picture. */
class AudioArtistAttachment(private val artist: Artist) : Attachment() {
    class Artist(private val image: Image?) {
        fun getImage() = image
    }

    fun getArtist() = artist

    override fun serializeTo(s: Serializer) = s.writeStreamParcelable(artist.getImage())
}
