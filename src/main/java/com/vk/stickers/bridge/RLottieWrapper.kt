/*
 * Connects sticker code to the RLottie controller through a weakly held context. It initializes
 * the controller with the cache directory and feature-flag callbacks, and schedules delayed cache
 * clearing. Call setContextRef first: initController and scheduleCacheCleanup quietly return when
 * the reference is empty or its context has been collected.
 */
package com.vk.stickers.bridge

import android.content.Context
import base.core.util.files.FileUtils
import com.vk.core.concurrent.VkExecutors
import com.vk.core.util.ReferenceExt
import com.vk.permission.PermissionHelper
import com.vk.rlottie.RLottieController
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

object RLottieWrapper {
    /**
     * Held weakly, so this singleton does not keep the context alive.
     */
    private var contextRef: WeakReference<Context?> = ReferenceExt.weak(null)

    private val featureCallback = object : RLottieController.CacheCallbacks {
        override fun isCachingAllowed() = FeatureManager.isEnabled(Features.Type.FEATURE_STORY_RLOTTIE_CACHE)
        override fun isDrawableCachingAllowed() = FeatureManager.isEnabled(Features.Type.FEATURE_STORY_RLOTTIE)
    }

    fun getCachedPath(seedUniqueHash: Int, width: Int, height: Int): String? =
        RLottieController.INSTANCE.getCacheFilePath(seedUniqueHash, width, height)

    fun scheduleCacheCleanup() {
        val context = contextRef.get() ?: return
        // Runs CacheClearTask once, 20 seconds from now, on the shared scheduled executor; the
        // task checks storage access again when it runs.
        VkExecutors.scheduledExecutor().schedule(CacheClearTask(context), 20, TimeUnit.SECONDS)
    }

    fun setContextRef(context: Context?) {
        contextRef = ReferenceExt.weak(context)
    }

    fun isCacheEnabled() = RLottieController.INSTANCE.isPlaybackCacheEnabled()

    fun initController() {
        val context = contextRef.get() ?: return
        if (!PermissionHelper.hasStorageAccess(context)) {
            return
        }

        val rlottieCacheDir = FileUtils.getRLottieCacheDir()
        val path = rlottieCacheDir.absolutePath

        RLottieController.INSTANCE.init(path, featureCallback)
    }
}
