package com.vk.core.util

import android.animation.Animator
import android.view.animation.Interpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

object AnimationUtils {
    /** The interpolator of the app's standard animations. */
    @JvmField
    val DEFAULT_INTERPOLATOR: Interpolator = FastOutSlowInInterpolator()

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
