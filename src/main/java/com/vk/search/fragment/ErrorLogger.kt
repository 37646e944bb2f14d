/*
 * A singleton RxJava Consumer for Throwables; both accept and logError pass the error to L.log.
 */
package com.vk.search.fragment

import com.vk.log.L
import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        logError(e)
    }

    fun logError(e: Throwable) {
        L.log(e)
    }
}
