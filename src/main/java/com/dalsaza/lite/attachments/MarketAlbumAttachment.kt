package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.dto.common.Image

/** A collection of a market, shown by its photo. */
class MarketAlbumAttachment(val album: MarketAlbum?) : Attachment() {
    class MarketAlbum(val photo: Image?)

    override fun serializeTo(s: Serializer) = s.writeStreamParcelable(album?.photo)
}
