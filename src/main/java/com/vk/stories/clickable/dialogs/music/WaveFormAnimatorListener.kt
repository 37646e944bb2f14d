/*
 * Resets the waveform view to state 0 when its animation is cancelled or ends. On a normal end it
 * also reports the selected range to the view's listener, in milliseconds.
 */
package com.vk.stories.clickable.dialogs.music

import android.animation.Animator
import com.vk.core.util.DefaultAnimatorListener
import kotlin.math.roundToInt

class WaveFormAnimatorListener(private val view: SelectRangeWaveFormView) : DefaultAnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
        view.setState(0)
    }

    override fun onAnimationEnd(animation: Animator) {
        view.setState(0)
        // Example: a 30 s track with a start fraction of 0.25 gives 1000 × 30 × 0.25 = 7500 ms.
        val from: Int = (1000 * view.getDurationSec() * view.getStartFraction()).roundToInt()
        val to = (1000 * view.getDurationSec() * view.getEndFraction()).roundToInt()
        view.getListener()?.onRangeChanged(from, to)
    }
}
