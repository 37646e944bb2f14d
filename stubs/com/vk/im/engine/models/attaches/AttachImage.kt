package com.vk.im.engine.models.attaches

import com.vk.im.engine.models.ImageList

/** Stand-in for the messenger module (not in this program): a photo that a message has. */
class AttachImage(override val localId: Int, private val owner: Int, val id: Int, private val images: ImageList) : AttachWithImage {
    override fun ownerId() = owner

    override fun getSyncState() = AttachSyncState.DONE

    override fun imageList() = images

    override fun upload() = "photo${owner}_$id"
}
