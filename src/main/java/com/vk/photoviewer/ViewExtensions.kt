package com.vk.photoviewer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator

/** The viewer's view helpers: sizes and margins set from window insets, fades, layout waits. */

fun View.setHeight(height: Int) {
    layoutParams = layoutParams.also { it.height = height }
}

fun View.setWidth(width: Int) {
    layoutParams = layoutParams.also { it.width = width }
}

private fun View.updateMargins(update: ViewGroup.MarginLayoutParams.() -> Unit) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.update()
        layoutParams = it
    }
}

fun View.updateMarginTop(margin: Int) = updateMargins { topMargin = margin }

fun View.updateMarginLeft(margin: Int) = updateMargins { leftMargin = margin }

fun View.updateMarginRight(margin: Int) = updateMargins { rightMargin = margin }

/** Fades the view out after delay ms and hides it at the end; the caller may add its own start and end actions. */
fun View.fadeOut(delay: Long): ViewPropertyAnimator = animate().alpha(0f).setStartDelay(delay).setDuration(FADE_DURATION)
    .setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            visibility = View.INVISIBLE
        }
    })

/** Shows the view and fades it in after delay ms. */
fun View.fadeIn(delay: Long): ViewPropertyAnimator {
    visibility = View.VISIBLE
    return animate().alpha(1f).setStartDelay(delay).setDuration(FADE_DURATION).setListener(null)
}

private const val FADE_DURATION = 200L

/** Undoes a drag's translation and scale. */
fun View.resetTransform() {
    translationX = 0f
    translationY = 0f
    scaleX = 1f
    scaleY = 1f
}

/** The view's rect on the screen. */
fun calculateViewRect(view: View): Rect {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
}

val View.globalRect: Rect
    get() = Rect().also { getGlobalVisibleRect(it) }

/** Sizes the image as its clipping parent, so that the clip insets of a transition are measured against it. */
fun ClippingImageView.setClippingParent(width: Int, height: Int) {
    layoutParams = layoutParams.also {
        it.width = width
        it.height = height
    }
}

/** The longest side of an image that the viewer decodes whole: the usual largest texture of a GPU. */
@Suppress("UnusedReceiverParameter")
fun Context.getMaxImageSize(): Int = 4096
