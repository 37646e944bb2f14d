/*
 * Sets a fixed alpha on the view when an animation ends, so the final opacity persists.
 */
package com.vk.stories.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class AlphaEndListener(private val view: View, private val alpha: Float) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.setAlpha(alpha)
    }
}
