package com.vk.dto.attachments

import com.vk.dto.common.Image

/** An attachment that shows an image, with a link to it. */
interface ImageAttachment {
    fun getImage(): Image? = null

    fun getImageUrl(): String? = null

    fun getUrl(): String? = null

    fun getPreviewUrl(): String? = null
}
