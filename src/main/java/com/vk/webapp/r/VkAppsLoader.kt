/*
 * Draws a loading indicator of four rounded squares: three stay fixed in a 54dp-wide box and the
 * fourth, above the bottom-right one, jumps and spins. Two value animators share one rotation
 * holder and one update listener, which stores cubeAngle and jumpValue and invalidates, so onDraw
 * always paints the latest pair. An AnimatorSet plays the rise and then the fall, and restarts
 * itself until stop cancels it.
 */
package com.vk.webapp.r

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator

import androidx.core.view.animation.PathInterpolatorCompat

import com.dalsaza.lite.R
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen

class VkAppsLoader(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr), ILoader {

    /**
     * Flag value 1 is Paint.ANTI_ALIAS_FLAG, which smooths the rounded corners.
     */
    private val paint = Paint(1).apply {
        color = VKThemeHelper.resolveColor(R.attr.vk_apps_loader_color)
    }
    /**
     * Kept at the origin; each draw translates the canvas to place the cube, so the rotation pivot
     * is always the cube centre at 9dp, 9dp.
     */
    private val cubeBounds = RectF(0.0F, 0.0F, cubeSide, cubeSide)
    /**
     * Starts at 45 to match rotationHolder, so the first frame does not jump.
     */
    private var cubeAngle = 45.0F
    private var jumpValue = 0.0F
    private val updateListener = ValueAnimator.AnimatorUpdateListener { valueAnimator ->
        cubeAngle = valueAnimator.getAnimatedValue("cubeRotation") as Float
        jumpValue = valueAnimator.getAnimatedValue("cubeJumpValue") as Float
        invalidate()
    }
    /**
     * Both halves rotate through 270 degrees; 315 is 45 plus three quarter turns, so a square ends
     * each half looking as it began.
     */
    private val rotationHolder = PropertyValuesHolder.ofFloat("cubeRotation", 45.0F, 315.0F)
    private val jumpUpHolder = PropertyValuesHolder.ofFloat("cubeJumpValue", 0.0F, jumpHeight)
    private val jumpDownHolder = PropertyValuesHolder.ofFloat("cubeJumpValue", jumpHeight, 0.0F)
    /**
     * Two 500 ms halves give a full cycle of one second.
     */
    private val jumpUpAnimator: ValueAnimator = ValueAnimator.ofPropertyValuesHolder(rotationHolder, jumpUpHolder).also {
        configureAnimator(it)
    }
    private val jumpDownAnimator: ValueAnimator = ValueAnimator.ofPropertyValuesHolder(rotationHolder, jumpDownHolder).also {
        configureAnimator(it)
    }
    private val cycleAnimator = AnimatorSet().apply {
        playSequentially(jumpUpAnimator, jumpDownAnimator)
        // Restart the jump cycle whenever it finishes, unless stop cancelled it
        addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false

            override fun onAnimationStart(animator: Animator) {
                cancelled = false
            }

            override fun onAnimationCancel(animator: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animator: Animator) {
                // The animator passed here is the whole set, so each finished up-and-down cycle
                // starts the set again and the loop ends only when stop cancels it.
                if (!cancelled) animator.start()
            }
        })
    }

    /**
     * Called from property initializers, so updateListener must be declared above the animators or
     * it would still be null here.
     */
    private fun configureAnimator(animator: ValueAnimator) {
        animator.setDuration(500L)
        animator.interpolator = getInterpolator()
        animator.addUpdateListener(updateListener)
    }

    private fun drawCube(canvas: Canvas) {
        canvas.drawRoundRect(cubeBounds, cornerRadius, cornerRadius, paint)
    }

    private fun getInterpolator(): Interpolator {
        // A new interpolator is built for each animator rather than shared.
        return PathInterpolatorCompat.create(0.25F, 0.1F, 0.25F, 1.0F)
    }

    override fun getLoaderView(): VkAppsLoader {
        return this
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var save = canvas.save()
        // With the 94dp height, this cube's top is at 94 − 2 × (18 + 6) = 46dp, directly above the
        // bottom row at 70dp.
        canvas.translate(padding, canvas.height.toFloat() - (cubeSide + padding) * 2.0F)
        drawCube(canvas)
        canvas.restoreToCount(save)
        save = canvas.save()
        canvas.translate(padding, canvas.height.toFloat() - cubeSide - padding)
        drawCube(canvas)
        canvas.restoreToCount(save)
        save = canvas.save()
        canvas.translate(canvas.width.toFloat() - cubeSide - padding, canvas.height.toFloat() - cubeSide - padding)
        drawCube(canvas)
        canvas.restoreToCount(save)
        // The fourth cube jumps and rotates above the bottom-right one
        save = canvas.save()
        // At the peak jumpValue is 40dp, so the top is 46 − 40 = 6dp, exactly the padding, and the
        // cube stays inside the view.
        canvas.translate(canvas.width.toFloat() - cubeSide - padding, canvas.height.toFloat() - (cubeSide + padding) * 2.0F - jumpValue)
        canvas.rotate(cubeAngle, cubeBounds.width() / 2.0F, cubeBounds.height() / 2.0F)
        drawCube(canvas)
        canvas.restoreToCount(save)
    }

    /**
     * The parent's specs are ignored, and the size is always 54dp by 94dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(viewHeight.toInt(), View.MeasureSpec.EXACTLY)
        )
    }

    override fun start() {
        // Posting defers the start to the view's message queue.
        post {
            cycleAnimator.start()
        }
    }

    override fun stop() {
        post {
            cycleAnimator.cancel()
        }
    }

    companion object {
        private val jumpHeight = Screen.dp(40).toFloat()
        private val viewWidth = Screen.dp(54)
        /**
         * 54 + 40 = 94dp, the extra height being room for the jump.
         */
        private val viewHeight = viewWidth + jumpHeight
        private val cornerRadius = Screen.dp(4).toFloat()
        private val cubeSide = Screen.dp(18).toFloat()
        private val padding = Screen.dp(6).toFloat()
    }
}
