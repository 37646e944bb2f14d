package com.vk.photoviewer

import android.view.View

/** Shows a context menu for a child view touched at (x, y); -1 where there was no touch. */
interface ContextMenuListener {
    fun showContextMenuForChild(view: View, x: Float, y: Float): Boolean
}
