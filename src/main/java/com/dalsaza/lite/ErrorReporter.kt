/*
 * Logs throwables to VkTracker, either called directly through trackError or passed as an RxJava
 * Consumer such as an error handler.
 */
package com.dalsaza.lite

import com.vk.metrics.eventtracking.VkTracker
import io.reactivex.functions.Consumer

object ErrorReporter : Consumer<Throwable> {
    fun trackError(e: Throwable) {
        VkTracker.logException(e)
    }

    override fun accept(t: Throwable) = trackError(t)
}
