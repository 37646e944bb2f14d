/*
 * Keeps cached web apps in an LRU cache and counts references per id, so that an app still in use
 * is not torn down. acquire raises an id's count and cancels its pending timed removal. release
 * lowers the count, and at zero it disables the entry's WebView and bridge, runs any evictions
 * deferred while the app was held, and posts a removal message on the main looper for after the
 * timeout. The LRU's remove listener defers an eviction while references remain.
 */
package com.vk.webapp.cache

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import android.util.SparseIntArray
import java.io.File
import java.util.concurrent.TimeUnit

class AppsCacheManagerImpl(
        private val cacheDir: File
) : AppsCacheManager {
    private val cacheTimeout: Long = TimeUnit.MINUTES.toMillis(15)
    private val refCounts = SparseIntArray(2)
    private val pendingActions = SparseArray<MutableCollection<() -> Unit>>()

    private val removeListener = object : AppsRemoveWebViewListener() {
        override fun onRemove(id: Int, app: AppsCache.CachedApp) {
            // Besides the base removal, the action cancels any delayed removal message for this
            // id, so that a timer posted by release does not fire for an entry already evicted.
            val action = {
                super.onRemove(id, app)
                cancelScheduledRemoval(id)
            }
            // While the app is still in use, the removal is postponed until its last release
            if (hasReferences(id)) {
                // The set for an id is created on the first deferral, and each deferred eviction
                // adds its own lambda.
                val actions = pendingActions[id] ?: mutableSetOf<() -> Unit>().also { pendingActions.put(id, it) }
                actions.add(action)
            } else action()
        }
    }
    private val lruCache = AppsLruCache(2, removeListener)
    /**
     * Messages posted by release arrive here on the main thread once cacheTimeout has passed.
     */
    private val removeHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // A removal is keyed by its app's id (what), as a message's object would be matched by identity.
            remove(msg.what)
        }
    }

    private fun cancelScheduledRemoval(id: Int) = removeHandler.removeMessages(id)

    /**
     * SparseIntArray returns 0 for an absent key, so an id that was never acquired counts as
     * unreferenced.
     */
    private fun hasReferences(id: Int) = (refCounts[id]) > 0

    override fun put(id: Int, app: AppsCache.CachedApp): AppsCache.CachedApp? {
        return lruCache.put(id, app)
    }

    override fun getOrCreate(id: Int, functions: (String) -> AppsCache.CachedApp): Pair<AppsCache.CachedApp, Boolean> {
        // If the entry is cached, the result is (entry, false); otherwise it is
        // (functions(cacheDir.absolutePath), true). The created app is not stored here.
        return getEntry(id)?.let { it to false } ?: (functions(cacheDir.absolutePath) to true)
    }

    fun clear() {
        lruCache.clear()
        // Passing null drops every pending message, including all scheduled timed removals.
        removeHandler.removeCallbacksAndMessages(null)
    }

    override fun acquire(id: Int) {
        refCounts.put(id, refCounts.get(id) + 1)
        // An acquire that comes after a release cancels the pending timeout, which keeps the entry
        // cached.
        cancelScheduledRemoval(id)
    }

    override fun release(id: Int) {
        // A release with no matching acquire takes the count below zero, which hasReferences also
        // treats as unreferenced.
        refCounts.put(id, refCounts[id] - 1)
        if (!hasReferences(id)) {
            // The WebView stays in the cache with JavaScript off and no clients attached until it
            // is removed.
            getEntry(id)?.run {
                bridge.destroy()
                val webView = webView
                webView.settings?.javaScriptEnabled = false
                webView.webViewClient = null
                webView.webChromeClient = null
            }
            pendingActions[id]?.forEach {
                it()
            }
            pendingActions.remove(id)
            // The message's what is the id, so the delay is 15 minutes (cacheTimeout) before
            // remove(id) runs.
            removeHandler.sendEmptyMessageDelayed(id, cacheTimeout)
        }
    }

    fun getEntry(id: Int): AppsCache.CachedApp? {
        return lruCache[id]
    }

    override fun remove(id: Int): AppsCache.CachedApp? {
        return lruCache.remove(id)
    }
}
