package com.vk.core.util

import android.animation.Animator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

object AnimationUtils {
    /** The interpolator of the app's standard animations. */
    @JvmField
    val DEFAULT_INTERPOLATOR: Interpolator = FastOutSlowInInterpolator()

    /** The editor's panels slide and fade with the standard curve. */
    @JvmField
    val STANDARD_INTERPOLATOR: Interpolator = DEFAULT_INTERPOLATOR

    @JvmField
    val DECELERATE_INTERPOLATOR = DecelerateInterpolator()

    /** The curve of something that appears. */
    @JvmField
    val enterInterpolator: Interpolator = LinearOutSlowInInterpolator()

    /** The curve of something that goes away. */
    @JvmField
    val exitInterpolator: Interpolator = FastOutLinearInInterpolator()

    /** Gives a move animation the standard curve. */
    @JvmStatic
    fun prepareMoveAnimator(animator: Animator) {
        animator.interpolator = DEFAULT_INTERPOLATOR
    }

    /** Gives a fade animation the standard curve. */
    @JvmStatic
    fun prepareFadeAnimator(animator: Animator) {
        animator.interpolator = DEFAULT_INTERPOLATOR
    }

    /** Takes the views off the screen. */
    @JvmStatic
    fun hideViews(views: Array<View>) = views.forEach { it.visibility = View.GONE }

    /** The value the fraction (0 to 1) of the way from start to end. */
    fun lerp(start: Float, end: Float, fraction: Float) = start + (end - start) * fraction
}
