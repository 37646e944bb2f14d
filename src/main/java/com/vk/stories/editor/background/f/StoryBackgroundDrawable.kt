/*
 * Draws a translucent white circle in the middle of its bounds, with a radius that grows with the
 * drawable level, to mark whether the owning view is selected. setSelectedAnimated moves the level
 * between 0 and 10000, either at once or through a 300 ms animator. Each level change invalidates
 * the drawable, so draw runs again with the new radius.
 */
package com.vk.stories.editor.background.f

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable

import com.vk.core.util.AnimationUtils
import com.vk.core.util.Screen

/**
 * Drawable для item'ов в редакторе истории, показывает, выбран ли item
 */
class StoryBackgroundDrawable : Drawable() {

    companion object {
        /**
         * Also the initial inset of the circle from the edge; setBorderWidth can change it.
         */
        private val DEFAULT_STROKE_WIDTH = Screen.dp(2)
    }

    private var selected: Boolean = false
    private var borderWidth = DEFAULT_STROKE_WIDTH
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Holds the running selection animation so that a later state change can cancel it before
     * starting another.
     */
    private var animator: Animator? = null

    init {
        paint.strokeWidth = Screen.dp(2).toFloat()
        paint.color = Color.WHITE
        paint.alpha = 82
    }

    /**
     * Отступ круга от края drawable
     */
    fun setBorderWidth(width: Int) {
        borderWidth = width
        invalidateSelf()
    }

    /**
     * Выбрана ли view, к которой привязан drawable
     */
    fun setSelectedAnimated(selected: Boolean, animated: Boolean = true) {
        // Repeating the current state does nothing and leaves any running animation alone.
        if (this.selected == selected) return
        this.selected = selected
        animator?.cancel()
        animator = null
        if (animated) {
            // Starts from the current level, not from 0 or 10000, so reversing mid-animation
            // continues from the circle's present size.
            val animator = ValueAnimator.ofInt(level, if (this.selected) 10000 else 0)
            animator.duration = 300
            animator.interpolator = if (this.selected) AnimationUtils.enterInterpolator
            else AnimationUtils.exitInterpolator
            animator.addUpdateListener {
                level = it.animatedValue as Int
                invalidateSelf()
            }
            animator.start()
            this.animator = animator
        } else {
            level = if (this.selected) 10000 else 0
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        val height = bounds.height()
        val centerX = width / 2.0f
        val centerY = height / 2.0f
        // The radius comes from the width only; e.g. width 100 px, borderWidth 4 px and level 5000
        // give 46 × 0.5 = 23 px. At level 0 the radius is zero and nothing shows.
        val radius = centerX - borderWidth
        canvas.drawCircle(centerX, centerY, radius * (level.toFloat() / 10000), paint)
    }

    override fun setAlpha(alpha: Int) {
        // A call here overrides the translucency set in init.
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity() = 0
}
