package com.vk.im.engine.models.attaches

/**
 * Stand-in for the messenger module (not in this program): a sticker, which messages.send takes
 * by its id (sticker_id) rather than among the attachments.
 */
class AttachSticker(val id: Int) : Attach {
    override fun upload() = ""
}
