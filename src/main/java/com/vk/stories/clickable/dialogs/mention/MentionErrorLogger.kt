/*
 * Lets Rx subscriptions pass errors as a Consumer; every throwable goes to L.logThrowable, then
 * printStackTraceOnDebug.
 */
package com.vk.stories.clickable.dialogs.mention

import com.vk.api.base.printStackTraceOnDebug
import com.vk.log.L
import io.reactivex.functions.Consumer

internal object MentionErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        logError(throwable)
    }

    fun logError(throwable: Throwable) {
        L.logThrowable(throwable)
        throwable.printStackTraceOnDebug()
    }

}
