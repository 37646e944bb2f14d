package com.vk.mediastore.cache

import com.vk.core.concurrent.VkExecutors
import java.io.File
import java.net.URL

/** Videos kept in the app's cache by their address, fetched ahead of their playing. */
class VideoCache(private val dir: File) {
    fun isCached(url: String) = file(url).exists()

    /** Fetches the video into the cache in the background, unless it is there. */
    fun preload(url: String) {
        if (isCached(url)) return
        VkExecutors.backgroundExecutor.execute {
            dir.mkdirs()
            val part = File(dir, file(url).name + ".part")
            runCatching {
                URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                part.renameTo(file(url))
            }.onFailure { part.delete() }
        }
    }

    private fun file(url: String) = File(dir, Integer.toHexString(url.hashCode()))
}
