/*
 * Maps a scheduler supplier to the IO scheduler from VkExecutors; the supplier is never called
 * here, so its own scheduler is not used.
 */
package com.dalsaza.lite

import com.vk.core.concurrent.VkExecutors
import io.reactivex.Scheduler
import io.reactivex.functions.Function
import java.util.concurrent.Callable

object IoSchedulerFactory : Function<Callable<Scheduler?>, Scheduler> {
    override fun apply(supplier: Callable<Scheduler?>): Scheduler {
        return VkExecutors.getIoScheduler()
    }
}
