package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment

/** A card of an advertiser's link. Nothing in the app reads more of it than its kind. */
class PrettyCardAttachment : Attachment() {
    override fun serializeTo(s: Serializer) = Unit
}
