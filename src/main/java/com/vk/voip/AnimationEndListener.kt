/*
 * Runs an optional callback when an animator ends; a null callback makes the listener do nothing.
 */
package com.vk.voip

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlin.Unit

internal class AnimationEndListener(private val onEnd: (() -> Unit)?) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator?) {
        if (onEnd != null) onEnd()
    }
}
