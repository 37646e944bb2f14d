package com.vk.webapp.cache

import android.util.LruCache

/** The last maxSize apps' pages; the listener hears of each one that is dropped. */
class AppsLruCache(maxSize: Int, private val listener: AppsRemoveWebViewListener) : LruCache<Int, AppsCache.CachedApp>(maxSize) {
    override fun entryRemoved(evicted: Boolean, key: Int, oldValue: AppsCache.CachedApp, newValue: AppsCache.CachedApp?) {
        if (oldValue !== newValue) listener.onRemove(key, oldValue)
    }

    fun clear() = evictAll()
}
