package com.vk.im.engine.models.attaches

/**
 * Stand-in for the messenger module (not in this program): an attachment of a message, one being
 * sent (uploaded as it is sent) or one that a message shown has.
 */
interface Attach {
    /** The attachment's number among those of the message shown (and its forwarded ones); 0 for one being sent. */
    val localId: Int get() = 0

    /** Whose the attachment is (0 for one being sent). */
    fun ownerId(): Int = 0

    /** Uploads the attachment and gives it as messages.send names it (type, owner_id, "_", id). */
    fun upload(): String
}
