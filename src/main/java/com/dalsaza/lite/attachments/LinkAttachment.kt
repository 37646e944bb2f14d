package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment

/** A link. Nothing in the app reads more of it than its kind. */
class LinkAttachment : Attachment() {
    override fun serializeTo(s: Serializer) = Unit
}
