/*
 * A story background, either a vertical gradient or a flat colour with an emoji tiled over it.
 * toDrawable builds a new drawable on each call, and the adapter sets it as a list tile's
 * background.
 */
package com.vk.stories.editor.background

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.dalsaza.lite.R
import com.vk.common.recycler.RecyclerItem
import com.vk.core.util.Screen

/** A story's background: a gradient of its colours (top to bottom), or one colour under rows of an emoji. */
class StoryBackground(val id: String, private val colors: IntArray, val emoji: String?) : RecyclerItem() {
    override fun viewType() = R.layout.story_background_item

    fun toDrawable(): Drawable {
        // Needs at least one colour. A single colour is passed twice so the gradient comes out
        // flat.
        val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, if (colors.size > 1) colors else intArrayOf(colors[0], colors[0]))
        return if (emoji == null) gradient else EmojiDrawable(gradient, emoji)
    }

    /** The emoji every 48dp, over the colour. */
    private class EmojiDrawable(private val under: Drawable, private val emoji: String) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = Screen.dp(24).toFloat() }
        private val step = Screen.dp(48)

        override fun draw(canvas: Canvas) {
            // The colour is drawn first, across the same bounds as the emoji.
            under.bounds = bounds
            under.draw(canvas)
            // Rows start one step below the top and run to one step past the bottom, so a partly
            // visible last row is still drawn. With a 48dp step, the first emoji's baseline sits
            // at left + 12dp, top + 36dp.
            for (y in bounds.top + step until bounds.bottom + step step step) {
                for (x in bounds.left until bounds.right step step) canvas.drawText(emoji, x.toFloat() + step / 4, y.toFloat() - step / 4, paint)
            }
        }

        /**
         * Alpha and the colour filter reach only the emoji paint. The colour underneath keeps its
         * own.
         */
        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
