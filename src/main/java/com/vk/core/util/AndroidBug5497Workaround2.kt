package com.vk.core.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window

/**
 * Keeps a full-screen window's content above the keyboard (a full-screen window is not resized for
 * it): while started, the content's bottom padding is the part of the window the keyboard covers.
 */
class AndroidBug5497Workaround2(private val window: Window, private val content: View) {
    private val frame = Rect()
    private val listener = ViewTreeObserver.OnGlobalLayoutListener {
        window.decorView.getWindowVisibleDisplayFrame(frame)
        val covered = (window.decorView.height - frame.bottom).coerceAtLeast(0)
        if (content.paddingBottom != covered) content.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, covered)
    }

    fun start() = window.decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)

    fun stop() = window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
}
