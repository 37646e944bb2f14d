package com.vk.mediastore

/** The app's stores of media files. */
object MediaStorage {
    private val docStorage = DocStorage()
    private val cache by lazy { com.vk.mediastore.cache.VideoCache(java.io.File(com.vk.core.util.AppContextHolder.context.cacheDir, "video")) }

    @JvmStatic
    fun getDocStorage() = docStorage

    @JvmStatic
    fun getVideoCache() = cache

    class DocStorage {
        /** How the API names a document in attachments: doc{owner}_{id}, then _{access key} where it has one. */
        fun toAttachmentString(ownerId: Int, id: Int, accessKey: String?, local: Boolean) =
            "doc${ownerId}_$id" + if (accessKey.isNullOrEmpty()) "" else "_$accessKey"
    }
}
