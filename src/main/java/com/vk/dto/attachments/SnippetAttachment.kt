package com.vk.dto.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment

/** A link's snippet: the page's address and title. */
class SnippetAttachment(val url: String, val title: String) : Attachment() {
    override fun serializeTo(s: Serializer) {
        s.writeString(url)
        s.writeString(title)
    }
}
