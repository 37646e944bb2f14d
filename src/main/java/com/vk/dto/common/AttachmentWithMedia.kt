package com.vk.dto.common

import com.vk.dto.attachments.ImageAttachment
import com.vk.dto.newsfeed.Owner

/** An attachment of a media item (photo, document) with its id and owner. */
abstract class AttachmentWithMedia : Attachment(), WithOwner, ImageAttachment {
    abstract fun getId(): Int

    abstract fun setOwner(owner: Owner?)

    /** The address of the media on the site. */
    open fun getLink(): String? = null
}
