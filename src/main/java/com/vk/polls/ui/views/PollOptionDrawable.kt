/*
 * Draws a horizontal progress bar for a poll option, using the drawable level (0 to 10000) as the
 * filled fraction. setProgress sets the level either directly or through a 600 ms animation. draw
 * splits the canvas width at that fraction, painting the part before it in the progress color and
 * the rest in the background color. In right-to-left layouts the whole drawing is mirrored so the
 * fill grows from the right. The color setters don't request a redraw, so new colors appear on the
 * next draw.
 */
package com.vk.polls.ui.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.core.graphics.withSave
import com.vk.core.util.AnimationUtils
import com.vk.core.util.RtlHelper
import com.vk.core.util.Screen

class PollOptionDrawable : Drawable() {

    private var progressColor: Int = 0x1A003973
    private var backgroundColor: Int = 0x0F003973
    private var cornerRadius = Screen.dp(4).toFloat()
    private var animator: Animator? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val bounds = RectF()

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.UNKNOWN

    /**
     * Returning true reports every level change as a change in appearance; redraws are requested
     * explicitly in setProgress.
     */
    override fun onLevelChange(level: Int): Boolean {
        return true
    }

    fun setProgress(level: Int, animate: Boolean) {
        require(level in 0..10000) { "level should be from 0 to 10000" }
        // Any running animation is cancelled first so it can't keep overwriting the level after
        // this call.
        animator?.cancel()
        animator = null
        if (animate) {
            // The animation starts from the current level, so an interrupted animation continues
            // from where it stopped.
            ValueAnimator.ofInt(this.level, level).apply {
                duration = 600L
                interpolator = AnimationUtils.DEFAULT_INTERPOLATOR
                addUpdateListener { valueAnimator ->
                    this@PollOptionDrawable.setLevel(valueAnimator.animatedValue as Int)
                    invalidateSelf()
                }
                start()
            }.also {
                animator = it
            }
        } else {
            setLevel(level)
            invalidateSelf()
        }
    }

    fun setProgressColor(color: Int) {
        progressColor = color
    }

    fun setBackgroundColor(color: Int) {
        backgroundColor = color
    }

    /**
     * The rect keeps the bounds' left/top offsets, while the split point in draw comes from the
     * canvas size.
     */
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        bounds.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
    }

    override fun draw(canvas: Canvas) {
        val canvasWidth = canvas.width.toFloat()
        val canvasHeight = canvas.height.toFloat()
        // Level 2500 on a 400 px wide canvas gives a progress of 0.25 and a split at x = 100.
        val progress = level.toFloat() / 10000

        canvas.withSave {
            if (RtlHelper.isRtl()) {
                // Mirrors around the canvas center so the same left-to-right drawing code fills
                // from the right.
                scale(-1f, 1f, canvasWidth / 2, canvasHeight / 2)
            }

            paint.color = progressColor
            // Both parts draw the same full rounded rect under complementary clips, so the outer
            // corners stay rounded while the split is a straight edge.
            withSave {
                canvas.clipRect(0, 0, (progress * canvasWidth).toInt(), canvasHeight.toInt())
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
            }

            paint.color = backgroundColor
            withSave {
                canvas.clipRect((progress * canvasWidth).toInt(), 0, canvasWidth.toInt(), canvasHeight.toInt())
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
            }
        }
    }
}
