package com.vk.mediastore

/** The app's stores of media files. */
object MediaStorage {
    private val docStorage = DocStorage()

    @JvmStatic
    fun getDocStorage() = docStorage

    class DocStorage {
        /** How the API names a document in attachments: doc{owner}_{id}. */
        fun toAttachmentString(ownerId: Int, id: Int, url: String?, local: Boolean) = "doc${ownerId}_$id"
    }
}
