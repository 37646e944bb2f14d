package com.vk.audioipc.core.exception

import com.vk.metrics.eventtracking.VkTracker

/** Reports an error of the player service to the crash reporter. */
class ServiceExceptionUtils {
    fun handle(e: Throwable) = VkTracker.logException(e)
}
