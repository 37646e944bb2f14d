package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment

/** A wiki page. Nothing in the app reads more of it than its kind. */
class WikiAttachment : Attachment() {
    override fun serializeTo(s: Serializer) = Unit
}
