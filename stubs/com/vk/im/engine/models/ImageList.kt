package com.vk.im.engine.models

import com.vk.dto.common.ImageSize

/** Stand-in for the messenger module (not in this program): an attachment's image in its sizes. */
class ImageList(val sizes: List<ImageSize>) {
    fun hasImages() = sizes.isNotEmpty()
}
