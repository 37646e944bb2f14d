package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment

/** A note (an old wall note). Nothing in the app reads more of it than its kind. */
class NoteAttachment : Attachment() {
    override fun serializeTo(s: Serializer) = Unit
}
