/*
 * Lets other modules upload an owner's photo without blocking the caller.
 */
package com.dalsaza.lite.bridges

import android.net.Uri
import com.dalsaza.lite.upload.tasks.OwnerPhotoUploadTask
import com.vk.bridges.UploadBridge
import com.vk.core.concurrent.VkExecutors
import com.vk.log.L

/** The app's uploads for other modules, run off the main thread. */
object CommonUploadBridge : UploadBridge {
    /**
     * Returns at once. The upload runs on the shared executor, and a failure is only logged, so
     * the caller gets neither a result nor an error.
     */
    override fun uploadAvatar(ownerId: Int, uri: Uri) {
        VkExecutors.getExecutorService().execute {
            try {
                OwnerPhotoUploadTask(uri.toString(), ownerId).upload()
            } catch (e: Exception) {
                L.e(e)
            }
        }
    }
}
