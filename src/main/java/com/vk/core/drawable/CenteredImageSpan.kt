/*
 * An image span whose drawable takes its intrinsic size and is drawn vertically centred between
 * the line's top and bottom.
 */
package com.vk.core.drawable

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** An image in a text, centred on the line's height. */
class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }) {
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.save()
        // Shifts down by half the spare height; for example, a 40 px line and a 24 px image give
        // top + 8.
        canvas.translate(x, top + (bottom - top - drawable.bounds.height()) / 2f)
        drawable.draw(canvas)
        canvas.restore()
    }
}
