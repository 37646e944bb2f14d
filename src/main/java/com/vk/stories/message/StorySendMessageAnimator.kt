/*
 * Drives the alpha and scale animations of the story reply input's views, with every animation set
 * to 200 ms. animateSendEnabled and animateLeftButton share animateView, which fades a view out
 * and shrinks it to a quarter of its size when hiding. animateCounter never hides its view and
 * only dims it to 0.4 alpha. In animateEditing the two toolbar views follow editText only when
 * fast reactions are enabled and setExtraViewsShown(true) has been called first.
 */
package com.vk.stories.message

import android.view.View
import com.vk.attachpicker.widget.BackPressEditText
import com.vk.core.extensions.fadeIn
import com.vk.core.extensions.fadeOut
import com.vk.core.util.AnimationUtils
import com.vk.stories.StoriesController

class StorySendMessageAnimator(private val editText: BackPressEditText,
                              private val toolbarLeft: View,
                              private val toolbarRight: View,
                              private val sendButton: View,
                              private val counterView: View) : StorySendMessageAnimationDelegate {

    /**
     * Gates the toolbar animations in animateEditing; it stays false until setExtraViewsShown
     * changes it.
     */
    private var extraViewsShown: Boolean = false

    companion object {
        private const val ANIM_DURATION_SHORT = 200L
    }

    override fun animateRightButton(show: Boolean) {
        if (show) {
            toolbarRight.fadeIn(ANIM_DURATION_SHORT, interpolator = AnimationUtils.enterInterpolator)
        } else {
            toolbarRight.fadeOut(ANIM_DURATION_SHORT, interpolator = AnimationUtils.exitInterpolator)
        }
    }

    /**
     * The counter stays visible when "hidden" and only dims to 0.4 alpha.
     */
    override fun animateCounter(show: Boolean) {
        counterView.animate()
                .setDuration(ANIM_DURATION_SHORT)
                .alpha(if (show) 1f else 0.4f)
                .start()
    }

    override fun animateSendEnabled(show: Boolean) {
        // The shown alpha is read from isEnabled when this is called: an enabled button goes to 1
        // and a disabled one to 0.4. Hiding goes to 0 in both cases.
        animateView(sendButton, show, if (sendButton.isEnabled) 1f else 0.4f, 0f)
    }

    override fun animateLeftButton(show: Boolean) {
        animateView(counterView, show, 1f, 0f)
    }

    override fun animateEditing(edit: Boolean) {
        if (edit) {
            editText.fadeIn(ANIM_DURATION_SHORT, interpolator = AnimationUtils.enterInterpolator)
            if (StoriesController.areFastReactionsEnabled() && extraViewsShown) {
                toolbarLeft.fadeIn(ANIM_DURATION_SHORT, interpolator = AnimationUtils.enterInterpolator)
                toolbarRight.fadeIn(ANIM_DURATION_SHORT, interpolator = AnimationUtils.enterInterpolator)
            }
        } else {
            editText.fadeOut(ANIM_DURATION_SHORT, interpolator = AnimationUtils.exitInterpolator)
            if (StoriesController.areFastReactionsEnabled() && extraViewsShown) {
                toolbarLeft.fadeOut(ANIM_DURATION_SHORT, interpolator = AnimationUtils.exitInterpolator)
                toolbarRight.fadeOut(ANIM_DURATION_SHORT, interpolator = AnimationUtils.exitInterpolator)
            }
        }

    }

    /**
     * ifShow and ifHide are target alphas, and scale is 1 when showing and 0.25 when hiding; for
     * example, hiding sendButton ends at alpha 0 and a quarter of its size.
     */
    private fun animateView(view: View, show: Boolean, ifShow: Float, ifHide: Float) {
        view.animate()
                .alpha(if (show) ifShow else ifHide)
                .scaleX(if (show) 1f else 0.25f)
                .scaleY(if (show) 1f else 0.25f)
                .setDuration(ANIM_DURATION_SHORT)
                .start()
    }

    fun setExtraViewsShown(show: Boolean) {
        extraViewsShown = show
    }
}
