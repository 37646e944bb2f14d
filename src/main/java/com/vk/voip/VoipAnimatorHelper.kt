/*
 * Applies view transforms and visibility either through animators or immediately, so callers share
 * one path for animated and instant updates. animateTransform touches only properties whose
 * argument is non-null and runs them together for 250 ms. It calls onEnd when the set ends, or
 * right after the values are assigned when not animated. scaleViews and rotateViews start sets
 * across several views with no end callback.
 */
package com.vk.voip

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import kotlin.Unit
import me.grishka.appkit.utils.V

internal object VoipAnimatorHelper {

    private const val ANIMATION_DURATION_MS = 250L

    /**
     * Each animator gets only an end value, so it starts from the view's current property value.
     */
    fun animateTransform(
        view: View,
        translationX: Float? = null,
        translationY: Float? = null,
        scaleX: Float? = null,
        scaleY: Float? = null,
        rotation: Float? = null,
        onEnd: (() -> Unit)? = null,
        animated: Boolean = true
    ) {
        if (animated) {
            val animations = mutableListOf<Animator>()
            if (scaleX != null) {
                animations += ObjectAnimator.ofFloat(view, "scaleX", scaleX).apply {
                    duration = ANIMATION_DURATION_MS
                }
            }
            if (scaleY != null) {
                animations += ObjectAnimator.ofFloat(view, "scaleY", scaleY).apply {
                    duration = ANIMATION_DURATION_MS
                }
            }
            if (translationX != null) {
                animations += ObjectAnimator.ofFloat(view, "translationX", translationX).apply {
                    duration = ANIMATION_DURATION_MS
                }
            }
            if (translationY != null) {
                animations += ObjectAnimator.ofFloat(view, "translationY", translationY).apply {
                    duration = ANIMATION_DURATION_MS
                }
            }
            if (rotation != null) {
                animations += ObjectAnimator.ofFloat(view, "rotation", rotation).apply {
                    duration = ANIMATION_DURATION_MS
                }
            }
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animations)
            // Android calls onAnimationEnd after a cancel as well, so onEnd also runs when the set
            // is cancelled.
            animatorSet.addListener(AnimationEndListener(onEnd))
            animatorSet.start()
        } else {
            // Without animation the values are assigned at once and onEnd runs synchronously,
            // before this method returns.
            translationX?.let { view.translationX = it }
            translationY?.let { view.translationY = it }
            scaleX?.let { view.scaleX = it }
            scaleY?.let { view.scaleY = it }
            rotation?.let { view.rotation = it }
            if (onEnd != null) onEnd()
        }
    }

    fun updateVisibility(
        view: View,
        visible: Boolean,
        animated: Boolean = false,
        keepInvisible: Boolean = false
    ) {
        // visible takes priority over keepInvisible. keepInvisible picks INVISIBLE, which keeps
        // the view's layout space, instead of GONE.
        val visibility = when {
            visible -> View.VISIBLE
            keepInvisible -> View.INVISIBLE
            else -> View.GONE
        }
        if (animated) {
            V.setVisibilityAnimated(view, visibility)
        } else {
            view.visibility = visibility
        }
    }

    /**
     * Both from and to are given, so each view first jumps to from and then scales to to over a
     * fixed 150 ms.
     */
    fun scaleViews(from: Float, to: Float, vararg views: View) {
        val animatorSet = AnimatorSet()
        val animationSet = mutableListOf<Animator>()
        for (view in views) {
            animationSet.add(ObjectAnimator.ofFloat(view, "scaleX", from, to).apply {
                duration = 150
            })
            animationSet.add(ObjectAnimator.ofFloat(view, "scaleY", from, to).apply {
                duration = 150
            })
        }
        animatorSet.playTogether(animationSet)
        animatorSet.start()
    }

    /**
     * Only the end value is given, so each view rotates from its current angle, with a duration
     * chosen by the caller.
     */
    fun rotateViews(rotation: Float, duration: Long, vararg views: View) {
        val animatorSet = AnimatorSet()
        val animationSet = mutableListOf<Animator>()
        for (view in views) {
            animationSet.add(ObjectAnimator.ofFloat(view, "rotation", rotation).apply {
                this.duration = duration
            })
        }
        animatorSet.playTogether(animationSet)
        animatorSet.start()
    }
}
