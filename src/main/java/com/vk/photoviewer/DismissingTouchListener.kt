/*
 * Turns vertical drags on a view into a swipe-to-dismiss gesture. Each touch event goes first to a
 * GestureDetector that watches for flings, then to a move tracker. Once a mostly vertical move
 * passes the touch slop, every later move shifts the delegate's translated views by the
 * accumulated offset and fades its fading views. On release, or on a fast enough fling, a drag
 * past the distance thresholds calls delegate.dismiss() once. Otherwise the views animate back and
 * further touches are swallowed until that rewind ends. A second finger cancels the drag with the
 * same rewind.
 */
package com.vk.photoviewer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.absoluteValue

internal class DismissingTouchListener(
    private val delegate: DismissCallbacks
) : View.OnTouchListener {

    private val gestureDetector: GestureDetector
    private val touchSlop: Int

    private var downX = 0f
    private var downY = 0f
    /**
     * True while a rewind animation runs after release. onTouch consumes every event during that
     * time. The animation's end callback or a dismissal clears it.
     */
    private var blocked = false
    private var swiping = false
    /**
     * Guards dismissView so that delegate.dismiss() runs at most once, even when both the fling
     * and the release pass their thresholds in the same gesture.
     */
    private var dismissed = false

    private var dragOffset = 0f
    private var fadeAlpha = 0f

    init {
        gestureDetector = GestureDetector(delegate.viewRoot.context, object: GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float) = handleFling(velocityY)
        })
        touchSlop = ViewConfiguration.get(delegate.viewRoot.context).scaledTouchSlop
    }

    /**
     * Fades with drag distance. With height 1000 and dragOffset 200, alpha is 1 - 300/1000 = 0.7.
     * Any offset beyond two thirds of the height clamps to 0.
     */
    private fun computeAlpha() = (1F - ((dragOffset * DISMISSAL_TAN_SCALE_FACTOR) / delegate.viewRoot.height).absoluteValue).coerceAtLeast(0F)

    private fun resetWithAnimation(onEnd: () -> Unit) {
        val transitions = delegate.translatedViews.map { ObjectAnimator.ofFloat(it, View.TRANSLATION_Y, it.translationY, 0F) } +
                delegate.fadingViews.map { ObjectAnimator.ofFloat(it, View.ALPHA, it.alpha, 1F)}
        AnimatorSet().apply {
            playTogether(transitions)
            interpolator = AccelerateDecelerateInterpolator()
            duration = REWIND_ITEM_ANIM_DELAY
            addListener(DismissEndListener(transitions, onEnd))
            start()
        }
    }

    private fun handleFling(yVelocity: Float): Boolean {
        // A fling counts only during a swipe and only past a tenth of the height (integer
        // division, so height 1000 gives 100). Fast drags therefore dismiss well short of the
        // third needed on a plain release.
        return if (swiping && yVelocity.absoluteValue > FLING_VELOCITY_THRESHOLD && dragOffset.absoluteValue > delegate.viewRoot.height / 10) {
            dismissView()
            true
        } else false
    }

    private fun dismissView(): Boolean {
        if (!dismissed) {
            dismissed = true
            blocked = false
            delegate.dismiss()
        }
        return true
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (blocked) return true
        if (!delegate.isInteractive) return false
        if (event.pointerCount > 1) {
            resetWithAnimation {
                blocked = false
                swiping = false
                dragOffset = 0f
                fadeAlpha = 0f
            }
            return false
        }
        gestureDetector.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaY = (downY - event.rawY).absoluteValue
                val deltaX = (downX - event.rawX).absoluteValue
                // Starts a swipe when the move is mostly vertical: deltaX 30 and deltaY 50 give
                // 0.6 < 0.75, and deltaY must also exceed the slop. A zero deltaY gives Infinity
                // or NaN, and both fail the test.
                if (deltaX / deltaY < DISMISSAL_TAN_THRESHOLD && deltaY > touchSlop && !swiping) {
                    swiping = true
                }
                if (swiping) {
                    dragOffset += event.rawY - downY
                    fadeAlpha = computeAlpha()
                    // downY follows each event, so dragOffset sums the per-event steps into the
                    // total signed displacement.
                    downY = event.rawY
                    delegate.translatedViews.forEach { it.translationY = dragOffset }
                    delegate.fadingViews.forEach { it.alpha = fadeAlpha }
                }
                return swiping
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Release dismisses past a third of the height, for example an offset above 333
                // for height 1000.
                return if (dragOffset.absoluteValue > delegate.viewRoot.height / DISMISSAL_OFFSET_DIVIDER) {
                    dismissView()
                } else {
                    if (swiping) {
                        resetWithAnimation {
                            blocked = false
                            swiping = false
                            dragOffset = 0f
                            fadeAlpha = 0f
                        }
                        // Set after start(), so touches arriving during the rewind are consumed
                        // until its end callback resets the state.
                        blocked = true
                    }
                    return swiping
                }
            }
        }
        return swiping
    }

    interface DismissCallbacks {
        val isInteractive: Boolean
        val viewRoot: View
        val translatedViews: List<View>
        val fadingViews: List<View>
        fun dismiss()
    }

    private class DismissEndListener(animators: List<Animator>, private val callback: () -> Unit) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            callback()
        }
    }

    companion object {
        private const val FLING_VELOCITY_THRESHOLD = 1000
        private const val DISMISSAL_TAN_THRESHOLD = 0.75f
        private const val DISMISSAL_TAN_SCALE_FACTOR = 1.5f
        private const val REWIND_ITEM_ANIM_DELAY = 100L
        private const val DISMISSAL_OFFSET_DIVIDER = 3
    }

}
