package com.vk.core.util

import com.vk.log.L
import io.reactivex.functions.Consumer

/** Shared Rx consumers. */
object RxUtil {
    /** Logs a failed request that nobody waits for. */
    @JvmStatic
    fun errorConsumer() = Consumer<Throwable> { L.e(it) }
}
