/*
 * Prefetches story media ahead of viewing, nearest entries first. setContainers registers the
 * traffic listener once, rebuilds the candidate list from containers that are not excluded, sorts
 * it by grid distance and starts a preload pass when the network is free. startPreload runs only
 * if the feature flag, the storage permission, the device state and the busy flag all allow it. It
 * then walks a copy of the candidates on a background scheduler, trims the video cache, and clears
 * busy on the main thread. The listener restarts the pass when the network frees up and clears
 * busy when it turns busy, so the loop stops before the next candidate.
 */
package com.vk.stories

import android.net.Uri
import android.text.TextUtils
import android.util.ArrayMap

import com.vk.core.concurrent.VkExecutors
import com.vk.core.network.Network
import com.vk.core.network.traffic.NetworkTrafficMeter
import com.vk.core.util.AppContextHolder
import com.vk.core.util.DeviceState
import com.vk.core.util.RxUtil
import com.vk.core.util.Screen
import com.vk.dto.stories.ext.StoriesContainerExt
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.imageloader.VKImageLoader
import com.vk.log.L
import com.vk.mediastore.MediaStorage
import com.vk.permission.PermissionHelper
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.Callable

import kotlin.math.pow
import kotlin.math.sqrt

class StoriesBackgroundLoader(private val ttl: Long) {

    /**
     * The permission is checked once, when the loader is created.
     */
    private val hasPermission = PermissionHelper.hasPermissions(
        AppContextHolder.context,
        PermissionHelper.storagePermissions()
    )
    private val candidates = ArrayList<PreloadCandidate>()
    private var busy = false
    private val preloadQueue = ArrayList<PreloadCandidate>()
    /**
     * Because this is false, only photo entries become candidates.
     */
    private val preloadAll = false

    private val networkListener = object : NetworkTrafficMeter.Listener {
        override fun onNetworkFree() {
            L.log("free network")
            startPreload()
        }

        // Returns false only for a URL that is one of the candidates' video URLs, so only that
        // traffic is reported as busy.
        override fun shouldIgnore(url: String): Boolean {
            val nowLoading = candidates.map { it.story.videoUrl }.contains(url)
            if (nowLoading) {
                L.log("busy network will be happened")
            } else {
                L.log("busy network skipped")
            }
            return !nowLoading
        }

        override fun onNetworkBusy() {
            L.log("busy network!")
            busy = false
        }
    }

    /**
     * Passed to the video cache as its active-URL provider, and evaluated each time the cache
     * asks. The LinkedHashSet keeps the candidate order and drops duplicate URLs.
     */
    private fun collectVideoUrls(): Set<String> {
        val result = LinkedHashSet<String>()
        val list = candidates.map { it.story }
        list.forEach {
            if (!it.isPhoto() && it.videoUrl != null) {
                result.add(it.videoUrl!!)
            }
        }
        return result
    }

    private fun startPreload() {
        if (!FeatureManager.isEnabled(Features.Type.FEATURE_STORY_PRELOADING)) return
        if (!hasPermission) return
        if (!DeviceState.canPreload()) return
        if (busy) return
        if (candidates.isEmpty()) return
        L.log("prepare preload ${candidates.size} items")
        preloadQueue.clear()
        preloadQueue.addAll(candidates)
        // The background loop works on its own copy, so a later setContainers clearing the
        // candidates does not change the list being walked.
        val queue = ArrayList(preloadQueue)

        busy = true
        Observable.fromCallable(Callable {
            MediaStorage.getVideoCache().setTtl(ttl)

            queue.forEach {
                // busy is read on the background thread but changed by the listener and by the
                // main-thread consumer. Once it is false, the pass ends early and skips
                // trimVideoCache.
                if (busy) {
                    preload(it.story) {
                        collectVideoUrls()
                    }
                } else {
                    return@Callable
                }
            }

            trimVideoCache()
        }).subscribeOn(VkExecutors.backgroundScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                busy = false
            }, RxUtil.errorConsumer())
    }

    private fun trimVideoCache() {
        MediaStorage.getVideoCache().trim()
    }

    fun setContainers(stories: ArrayList<StoriesContainer>) {
        if (!Network.getTrafficMeter().hasListener(networkListener)) {
            Network.getTrafficMeter().addListener(networkListener)
        }
        candidates.clear()
        // i is the container index and j is the entry index inside it, and both become the
        // candidate's grid coordinates.
        stories.forEachIndexed { i, it ->
            if (!StoriesContainerExt.isExcluded(it) && it.storyEntries.isNotEmpty()) {
                it.storyEntries.forEachIndexed { j, it ->
                    if (it.isPhoto() || preloadAll) {
                        L.log("preload candidate=$it")
                        PreloadCandidate(it)
                            .apply {
                                setCoordinates(i, j)
                            }
                            .also {
                                candidates.add(it)
                            }
                    }
                }
            }
        }
        candidates.sort()
        // When the network is not free, the pass waits for onNetworkFree.
        if (Network.getTrafficMeter().isFree()) {
            startPreload()
        }
    }

    companion object {
        /**
         * Maps each URL to the time in milliseconds at which preload started caching it.
         */
        val cacheTimes = ArrayMap<String, Long>()

        @JvmStatic
        fun preload(item: StoryEntry, videoCacheUrlProvider: () -> Set<String>) {
            val now = System.currentTimeMillis()
            // Compact stories use the cover-width dimension and others use the screen height, and
            // the same size is used to build the URL and to prefetch.
            val px = if (item.isCompact())
                AppContextHolder.context.resources.getDimensionPixelSize(R.dimen.story_cover_width)
            else
                Screen.getHeight()
            val photo = item.getImageUrl(px)
            if (!TextUtils.isEmpty(photo) && !VKImageLoader.isCached(photo)) {
                L.log("start photo caching=$photo")
                VKImageLoader.prefetch(Uri.parse(photo), px)
                cacheTimes[photo] = now
            }
            val intro = item.getPreviewUrl()
            // The preview is prefetched without checking the cache first and is not recorded in
            // cacheTimes.
            if (intro != null && intro.isNotEmpty()) {
                VKImageLoader.prefetch(intro)
            }
            if (!item.isExpired && item.isVideo()) {
                val video = item.videoUrl
                if (!MediaStorage.getVideoCache().isCached(video)) {
                    L.log("start video caching=$video")
                    cacheTimes[video] = now
                    val cache = MediaStorage.getVideoCache()
                    // The provider is set before preload so the cache can ask which URLs are still
                    // wanted.
                    cache.setActiveUrlsProvider(videoCacheUrlProvider)
                    cache.preload(video)
                }
            }
        }
    }

    private class PreloadCandidate(val story: StoryEntry) : Comparable<PreloadCandidate> {
        private var row = 0
        private var column = 0
        private var distance = 0f

        /**
         * Orders by ascending distance, so sorting puts the nearest entries first; equal distances
         * compare as 0.
         */
        override fun compareTo(other: PreloadCandidate): Int {
            if (distance - other.distance < 0) return -1
            if (distance - other.distance > 0) return 1
            return 0
        }

        fun setCoordinates(containerIndex: Int, storyIndex: Int) {
            row = containerIndex
            column = storyIndex
            // The row is weighted by 0.98, so the next container is slightly nearer than the next
            // story. (1,0) gives 0.98 and (0,1) gives 1.0, while (3,4) gives sqrt(8.6436 + 16) ≈
            // 4.964.
            distance = sqrt((containerIndex.toDouble() * 0.98f).pow(2) + storyIndex.toDouble().pow(2)).toFloat()
        }

        override fun toString(): String {
            return "photo=$story coord=[$row,$column] ($distance)"
        }
    }
}
