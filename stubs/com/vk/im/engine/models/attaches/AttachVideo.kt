package com.vk.im.engine.models.attaches

/** Stand-in for the messenger module (not in this program): a video that a message has. */
class AttachVideo(override val localId: Int, private val owner: Int, val id: Int, val title: String) : Attach {
    override fun ownerId() = owner

    override fun upload() = "video${owner}_$id"
}
