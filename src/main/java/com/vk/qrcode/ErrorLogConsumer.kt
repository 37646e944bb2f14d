/*
 * Logs any error from an Rx stream through L.error.
 */
package com.vk.qrcode

import com.vk.log.L

import io.reactivex.functions.Consumer

internal object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        L.error(t)
    }
}
