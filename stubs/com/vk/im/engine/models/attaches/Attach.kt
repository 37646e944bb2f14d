package com.vk.im.engine.models.attaches

/** Stand-in for the messenger module (not in this program): an attachment of a message to send, uploaded as it is sent. */
interface Attach {
    /** Uploads the attachment and gives it as messages.send names it (type, owner_id, "_", id). */
    fun upload(): String
}
