package com.vk.webapp.cache

/**
 * The mini apps' pages kept while they are in use and a while after: each screen of an app takes
 * its page (getOrCreate, then acquire) and gives it back (release).
 */
interface AppsCacheManager : AppsCache {
    /** The app's cached page, or a new one made in the cache's folder; true when it is new. */
    fun getOrCreate(id: Int, functions: (String) -> AppsCache.CachedApp): Pair<AppsCache.CachedApp, Boolean>

    fun acquire(id: Int)

    fun release(id: Int)
}
