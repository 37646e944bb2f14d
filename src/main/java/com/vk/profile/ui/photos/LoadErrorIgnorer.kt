/*
 * Error consumer for the first load that discards the error.
 */
package com.vk.profile.ui.photos

import io.reactivex.functions.Consumer

internal object LoadErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable) {}
}
