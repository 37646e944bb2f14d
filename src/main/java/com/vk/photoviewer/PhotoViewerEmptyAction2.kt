/*
 * A second shared no-op action, with the same behaviour as the first.
 */
package com.vk.photoviewer

internal object PhotoViewerEmptyAction2 : () -> Unit {
    override fun invoke() {
        // no op
    }
}
