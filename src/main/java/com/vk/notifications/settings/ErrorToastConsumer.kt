/*
 * Shows the same fixed "error" toast for every failure, ignoring the Throwable's type and message.
 */
package com.vk.notifications.settings

import com.vk.core.util.ToastUtils

import io.reactivex.functions.Consumer

internal object ErrorToastConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtils.showText("error")
    }
}
