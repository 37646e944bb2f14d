package com.vk.im.ui.drawables

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Stand-in for the messenger's mark of a disappearing-messages chat: it keeps whether it is on and
 * draws nothing (the messenger's art is not in this project).
 */
class CasperIndicatorDrawable private constructor() : Drawable() {
    private var isActive = false

    fun setActive(active: Boolean) {
        isActive = active
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {}

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity() = PixelFormat.TRANSPARENT

    companion object {
        fun create(context: Context) = CasperIndicatorDrawable()
    }
}
