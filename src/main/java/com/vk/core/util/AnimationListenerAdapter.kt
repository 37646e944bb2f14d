package com.vk.core.util

import android.view.animation.Animation

/** An animation listener whose steps do nothing until overridden. */
interface AnimationListenerAdapter : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
