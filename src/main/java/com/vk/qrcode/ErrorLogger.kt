/*
 * Rx error consumer that logs each error via L.error; one shared instance serves all callers.
 */
package com.vk.qrcode

import com.vk.log.L
import io.reactivex.functions.Consumer

internal class ErrorLogger : Consumer<Throwable> {

    companion object {
        @JvmField
        val ERROR_LOGGER = ErrorLogger()
    }

    override fun accept(error: Throwable) {
        L.error(error)
    }
}
