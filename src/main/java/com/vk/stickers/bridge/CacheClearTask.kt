/*
 * Runnable that clears the RLottie cache only when storage access is granted, logging any
 * exception instead of letting it escape the task.
 */
package com.vk.stickers.bridge

import android.content.Context
import com.vk.metrics.eventtracking.VkTracker
import com.vk.permission.PermissionHelper
import com.vk.rlottie.RLottieController

internal class CacheClearTask(private val context: Context) : Runnable {
    override fun run() {
        if (!PermissionHelper.hasStorageAccess(context)) {
            return
        }

        try {
            RLottieController.INSTANCE.clearCache()
        } catch (e: Exception){
            VkTracker.logException(e)
        }
    }
}
