/*
 * Routes RxJava errors passed to this Consumer into the app's L.e error log.
 */
package com.vk.stories.clickable.dialogs.hashtag

import com.vk.log.L
import io.reactivex.functions.Consumer

internal object ErrorLogger: Consumer<Throwable> {

    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(t: Throwable) {
        L.e(t)
    }
}
