/*
 * Draws a horizontal rounded progress bar whose filled share is the Drawable level out of 10000.
 * Each frame paints a full-width background track and then a progress fill over it, both through
 * one shared Paint and RectF. setBounds keeps the rect's left, top and bottom in step with the
 * bounds. draw only moves the rect's right edge. animateToLevel either sets the level at once or
 * runs a ValueAnimator that writes the level and invalidates on every frame.
 */
package com.vk.poll.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.vk.core.util.AnimationUtils
import com.vk.core.util.AppContextHolder
import com.vk.core.util.RtlHelper
import com.vk.core.util.Screen

class PollResultRateDrawable : Drawable() {
    private val progressColor = ContextCompat.getColor(AppContextHolder.context, R.color.accent)
    private val backgroundColor = ContextCompat.getColor(AppContextHolder.context, 2131099692)
    private val cornerRadius = Screen.dp(2).toFloat()
    private var animator: Animator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val rect = RectF()

    /**
     * Values outside 0..10000 throw IllegalArgumentException. Any running animation is cancelled
     * first so two animators never write the level at once. A new one starts from the current,
     * possibly mid-animation, level.
     */
    fun animateToLevel(targetLevel: Int, animation: Boolean) {
        require(targetLevel in 0..10000) { "level should be from 0 to 10000" }
        animator?.cancel()
        animator = null
        if (animation) {
            // For example, going from 2500 to 7500 steps the level through the interpolated values
            // over 500 ms.
            ValueAnimator.ofInt(level, targetLevel).apply {
                duration = ANIMATION_DURATION
                interpolator = AnimationUtils.DEFAULT_INTERPOLATOR
                addUpdateListener {
                    level = it.animatedValue as Int
                    invalidateSelf()
                }
                start()
                // Kept so the next call can cancel this animation.
                animator = this
            }
        } else {
            level = targetLevel
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width().toFloat()
        val height = bounds.height().toFloat()
        // For example, level 5000 on a 200 px wide bound gives a ratio of 0.5 and a fill 100 px
        // wide.
        val ratio = level / 10000f
        val save = canvas.save()
        // Mirror horizontally for right-to-left layouts.
        if (RtlHelper.isRtl()) {
            canvas.scale(-1f, 1f, bounds.left + width / 2f, bounds.top + height / 2f)
        }

        paint.color = backgroundColor
        // The previous draw left the right edge at the end of the fill, so it is reset to the full
        // width for the track.
        rect.right = bounds.right.toFloat()
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        paint.color = progressColor
        rect.right = bounds.left + width * ratio
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        // Undoes the mirroring so later drawing on the canvas is not flipped.
        canvas.restoreToCount(save)
    }

    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }

    /**
     * Reports every level change as a visual change to callers of setLevel.
     */
    override fun onLevelChange(level: Int): Boolean {
        return true
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    /**
     * draw relies on rect matching the bounds. Drawable.setBounds(Rect) also routes through this
     * overload.
     */
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        rect.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
    }

    /**
     * The shared paint applies the filter to both the track and the fill.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    companion object {
        private const val ANIMATION_DURATION = 500L
    }
}
