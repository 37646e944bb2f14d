/*
 * Error consumer for refreshes that discards the error.
 */
package com.vk.profile.ui.photos

import io.reactivex.functions.Consumer

internal object ReloadErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable) {}
}
