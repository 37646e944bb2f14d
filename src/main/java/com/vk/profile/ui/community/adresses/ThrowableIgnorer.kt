/*
 * Error consumer for RxJava subscriptions that discards every throwable, shared through one
 * instance.
 */
package com.vk.profile.ui.community.adresses

import io.reactivex.functions.Consumer

class ThrowableIgnorer : Consumer<Throwable> {
    // Errors are ignored.
    fun handleError(e: Throwable) {}

    override fun accept(e: Throwable) {
        handleError(e)
    }

    companion object {
        val instance: ThrowableIgnorer = ThrowableIgnorer()
    }
}
