/*
 * Declares a panel holding a PrivacyHintView, with default show and hide that slide the hint view
 * by its own height. Visibility is set before the animation starts, and every animation frame
 * passes setOffset a value between zero and minus the height.
 */
package com.vk.stories.clickable

import android.view.View
import android.widget.FrameLayout
import com.vk.extensions.setVisible
import com.vk.stories.clickable.views.PrivacyHintView
import kotlin.math.roundToInt

interface IStoryPrivacyPanel {
    val privacyHintView: PrivacyHintView

    val isVisible: Boolean

    fun setVisible(visible: Boolean)

    fun showPrivacyHint() = StoryPrivacyPanelDefaults.show(this)

    fun hidePrivacyHint() = StoryPrivacyPanelDefaults.hide(this)

    fun setOffset(offset: Int)


    object StoryPrivacyPanelDefaults {
        @JvmStatic
        fun hide(hint: IStoryPrivacyPanel) {
            animateVisibility(hint, false)
        }

        @JvmStatic
        fun show(hint: IStoryPrivacyPanel) {
            animateVisibility(hint, true)
        }

        private fun animateVisibility(hint: IStoryPrivacyPanel, visible: Boolean) {
            // Returns when isVisible already matches the requested state, so repeated show or hide
            // calls start no new animation.
            if (visible && hint.isVisible || !visible && !hint.isVisible)
                return

            if (visible) {
                hint.privacyHintView.setVisible(true)
                hint.setVisible(true)
            } else { hint.setVisible(false) }

            // The hint view must be a FrameLayout, or this cast throws.
            val panel = (hint.privacyHintView as FrameLayout)
            var height = panel.measuredHeight
            // A view that has not been laid out reports 0; measuring it with UNSPECIFIED specs
            // gives its natural height to slide by.
            if (height == 0) {
                panel.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    )
                )
                height = panel.measuredHeight
            }

            val from: Float = if (visible) height.toFloat() else 0f
            val to: Float = if (visible) 0f else height.toFloat()
            val duration = if (visible) 200L else 100L

            panel.translationY = from

            panel.animate()
                .translationY(to)
                .setDuration(duration)
                .setUpdateListener { valueAnimator ->
                    val progress =
                        if (visible) {
                            -valueAnimator.animatedFraction
                        } else {
                            (valueAnimator.animatedFraction - 1)
                        }

                    // With height 120, showing sends offsets from 0 to -120, and hiding sends
                    // offsets from -120 back to 0.
                    hint.setOffset((progress * height).roundToInt())
                }.start()
        }
    }

}
