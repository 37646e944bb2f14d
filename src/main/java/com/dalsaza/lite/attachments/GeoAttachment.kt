package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment

/** A place on a map. Nothing in the app reads more of it than its kind. */
class GeoAttachment : Attachment() {
    override fun serializeTo(s: Serializer) = Unit
}
