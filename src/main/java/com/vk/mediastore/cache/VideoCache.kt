package com.vk.mediastore.cache

import com.vk.core.concurrent.VkExecutors
import java.io.File
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Videos kept in the app's cache by their address, fetched ahead of their playing; trimmed, the
 * cache drops the videos older than its time to live but those still wanted (the active ones).
 */
class VideoCache(private val dir: File) {
    private var ttl = Long.MAX_VALUE
    private var activeUrls: () -> Set<String> = { emptySet() }
    private val loading = ConcurrentHashMap.newKeySet<String>()

    fun setTtl(ttl: Long) {
        this.ttl = ttl
    }

    fun setActiveUrlsProvider(provider: () -> Set<String>) {
        activeUrls = provider
    }

    fun trim() {
        val keep = activeUrls().map { file(it).name }.toSet()
        dir.listFiles()?.filter { it.name !in keep && System.currentTimeMillis() - it.lastModified() > ttl }?.forEach { it.delete() }
    }

    fun isCached(url: String) = file(url).exists()

    /** Fetches the video into the cache in the background, unless it is there. */
    fun preload(url: String) {
        if (isCached(url) || !loading.add(url)) return
        VkExecutors.backgroundExecutor.execute {
            dir.mkdirs()
            val part = File(dir, file(url).name + ".part")
            runCatching {
                URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                part.renameTo(file(url))
            }.onFailure { part.delete() }
            loading.remove(url)
        }
    }

    private fun file(url: String) = File(dir, Integer.toHexString(url.hashCode()))
}
