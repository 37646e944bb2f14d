package com.vk.voip

import android.view.View

/**
 * One video of the call, full size or minimized into a corner. A tap on the minimized one brings it
 * to full size (its start callback minimizes the other into its corner); a tap on the full one is
 * the click callback. The end callback follows each minimizing.
 */
class VoipViewBehaviour(private val container: View, touchOverlay: View, private val padding: Int) {
    /** Minimized or not, and the corner (0 top end, 1 bottom end, 2 bottom start, 3 top start). */
    class State {
        private var minimized = false
        private var position = 0

        fun isMinimized() = minimized

        fun getPosition() = position

        fun setPosition(position: Int) {
            this.position = position
        }

        internal fun setMinimized(minimized: Boolean) {
            this.minimized = minimized
        }
    }

    private val state = State()
    private var minimizedScale = 1f
    private var topOffset = 0f
    private var bottomOffset = 0f
    private var onAnimationStart: (() -> Unit)? = null
    private var onAnimationEnd: (() -> Unit)? = null
    private var onClick: (() -> Unit)? = null

    init {
        touchOverlay.setOnClickListener { if (state.isMinimized()) maximize() else onClick?.invoke() }
    }

    fun state() = state

    fun setOnAnimationStartCallback(callback: () -> Unit) {
        onAnimationStart = callback
    }

    fun setOnAnimationEndCallback(callback: () -> Unit) {
        onAnimationEnd = callback
    }

    fun setOnClickCallback(callback: () -> Unit) {
        onClick = callback
    }

    fun setMinimizedScale(scale: Float) {
        minimizedScale = scale
    }

    fun setTopOffset(offset: Float) {
        topOffset = offset
    }

    fun setBottomOffset(offset: Float) {
        bottomOffset = offset
    }

    fun setVideoRotation(degrees: Int) {
        container.rotation = degrees.toFloat()
    }

    fun minimize() {
        if (state.isMinimized()) return
        state.setMinimized(true)
        applyOffsets()
        onAnimationEnd?.invoke()
    }

    fun maximize() {
        if (!state.isMinimized()) return
        state.setMinimized(false)
        onAnimationStart?.invoke()
        applyOffsets()
    }

    /** Puts the video at its place: full size, or scaled into its corner within the offsets. */
    fun applyOffsets() {
        if (!state.isMinimized()) {
            VoipAnimatorHelper.animateTransform(container, 0f, 0f, 1f, 1f, null, null)
            return
        }
        val parent = container.parent as? View ?: return
        val shiftX = (parent.width * (1 - minimizedScale)) / 2 - padding
        val shiftY = (parent.height * (1 - minimizedScale)) / 2
        val end = state.getPosition() < 2
        val top = state.getPosition() == 0 || state.getPosition() == 3
        VoipAnimatorHelper.animateTransform(container, if (end) shiftX else -shiftX,
            if (top) topOffset - shiftY else shiftY - bottomOffset, minimizedScale, minimizedScale, null, null)
    }
}
