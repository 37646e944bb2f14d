/*
 * Adapts an optional lambda to OpenCallback; onSuccess runs it, and a null lambda does nothing.
 */
package com.vk.wall.thread

import com.vk.common.links.OpenCallback

class FunctionOpenCallback internal constructor(private val onFinished: (() -> Unit)?) : OpenCallback {
    override fun onSuccess() {
        onFinished?.invoke()
    }
}
