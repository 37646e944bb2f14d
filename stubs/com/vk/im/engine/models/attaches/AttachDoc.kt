package com.vk.im.engine.models.attaches

import com.vk.dto.common.ImageSize
import com.vk.im.engine.models.ImageList

/** Stand-in for the messenger module (not in this program): a file that a message has; a picture (gif, jpg, png) shows as an image. */
class AttachDoc(override val localId: Int, private val owner: Int, val id: Int, val title: String, val extension: String, val url: String) : AttachWithImage {
    override fun ownerId() = owner

    fun isImage() = extension.lowercase() in setOf("gif", "jpg", "jpeg", "png")

    override fun getSyncState() = AttachSyncState.DONE

    override fun imageList() = ImageList(if (isImage()) listOf(ImageSize(url, 0, 0, "x")) else emptyList())

    override fun upload() = "doc${owner}_$id"
}
