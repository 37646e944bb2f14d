/*
 * Draws a circular loading spinner as a Drawable: a faint disc, a faint ring and a brighter arc
 * whose length follows the drawable's level. An infinite animator turns the whole picture once per
 * cycle and invalidates on every frame. A short sweep animator eases the arc toward each new
 * level. The sweep never invalidates on its own, so the arc only moves on screen while the
 * rotation animator runs. Opacity fades in over one cycle, beginning a short delay after
 * construction.
 */
package com.vk.photoviewer

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.animation.LinearInterpolator
import androidx.annotation.FloatRange
import androidx.core.graphics.ColorUtils
import kotlin.math.max
import kotlin.math.min

internal class PhotoProgress(
    private val context: Context
) : Drawable(), Animatable {

    private val startTime = SystemClock.uptimeMillis() + START_DELAY
    private val duration = INFINITE_CIRCLE_ANIM_DELAY

    private val animator: Animator = ValueAnimator.ofFloat(0F, 1F).apply {
        duration = INFINITE_CIRCLE_ANIM_DELAY.toLong()
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        interpolator = LinearInterpolator()
        addUpdateListener {
            rotation = it.animatedValue as Float
            // alphaFactor is 0 until startTime, then rises linearly: about 0.5 after 666 ms, and 1
            // from 1332 ms on. The qualified name picks the drawable's duration rather than the
            // animator's.
            alphaFactor = min(max(SystemClock.uptimeMillis() - startTime, 0L).toFloat() / this@PhotoProgress.duration, 1F)
            invalidateSelf()
        }
    }

    @FloatRange(from = 0.0, to = 1.0)
    private var currentLevel = MIN_CIRCLE_LENGTH

    /**
     * Reads currentLevel when it is constructed, so that field must stay declared above this one.
     */
    private val sweepAnimator = ValueAnimator.ofFloat(currentLevel, currentLevel).apply {
        duration = 150
        addUpdateListener { currentLevel = it.animatedValue as Float }
    }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val size = dpToPx(40F)
    private val rect = RectF(0F, 0F, size, size)
    private val inset: Float

    init {
        paint.color = 0xFFFFFFFF.toInt()
        paint.strokeWidth = dpToPx(2.5F)
        inset = dpToPx(4F)
    }

    private var alphaFactor = 1F

    @FloatRange(from = 0.0, to = 1.0)
    private var targetLevel = 0F

    @FloatRange(from = 0.0, to = 1.0)
    private var rotation = 0F

    private fun dpToPx(dp: Float) = dp * context.resources.displayMetrics.density

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.rotate(360F * rotation, bounds.exactCenterX(), bounds.exactCenterY())
        canvas.translate(bounds.centerX() - size / 2F, bounds.centerY() - size / 2F)
        // At alphaFactor 1 this gives alpha 76 for the disc and the ring, and 255 for the arc.
        paint.color = ColorUtils.setAlphaComponent(Color.BLACK, (alphaFactor * 76.5).toInt())
        paint.style = Paint.Style.FILL
        rect.set(0f, 0f, size, size)
        canvas.drawOval(rect, paint)
        paint.style = Paint.Style.STROKE
        paint.color = ColorUtils.setAlphaComponent(Color.WHITE, (alphaFactor * 76.5).toInt())
        rect.set(inset, inset, size - inset, size - inset)
        canvas.drawArc(rect, 0F, 360F, false, paint)
        paint.color = ColorUtils.setAlphaComponent(Color.WHITE, (alphaFactor * 255F).toInt())
        canvas.drawArc(rect, 0F, 360F * currentLevel, false, paint)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Suppress("DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    /**
     * A paused drawable resumes where it stopped. stop() only pauses, so both animators keep their
     * progress.
     */
    override fun start() {
        if (animator.isPaused) {
            animator.resume()
            sweepAnimator.resume()
        } else if (!isRunning) {
            animator.start()
            sweepAnimator.start()
        }
    }

    override fun isRunning() = animator.isRunning && !animator.isPaused

    override fun stop() {
        animator.pause()
        sweepAnimator.pause()
    }

    override fun onLevelChange(level: Int): Boolean {
        // Level 5000 gives a half-circle target of 0.5. Level 0 still leaves an arc of 0.05, or 18
        // degrees.
        targetLevel = max(level / 10000F, MIN_CIRCLE_LENGTH)
        currentLevel = max(currentLevel, MIN_CIRCLE_LENGTH)
        sweepAnimator.setFloatValues(currentLevel, targetLevel)
        if (isRunning) {
            sweepAnimator.start() // the sweep animates only while the spinner is running
        }
        // Returning false tells setLevel that no redraw is triggered here; the rotation animator's
        // invalidations pick up the new level.
        return false
    }

    companion object {
        private const val INFINITE_CIRCLE_ANIM_DELAY = 1332
        private const val START_DELAY = 300
        private const val MIN_CIRCLE_LENGTH = 0.05F
    }

}
