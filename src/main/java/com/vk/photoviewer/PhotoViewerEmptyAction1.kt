/*
 * Shared no-op action for any place that requires a () -> Unit callback.
 */
package com.vk.photoviewer

internal object PhotoViewerEmptyAction1 : () -> Unit {
    override fun invoke() {
        // no op
    }
}
