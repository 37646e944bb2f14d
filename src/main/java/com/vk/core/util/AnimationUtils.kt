package com.vk.core.util

import android.animation.Animator
import android.view.animation.Interpolator
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

object AnimationUtils {
    /** The interpolator of the app's standard animations. */
    @JvmField
    val DEFAULT_INTERPOLATOR: Interpolator = FastOutSlowInInterpolator()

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
}
