package com.vk.stories.clickable.stickers.lottie

import android.content.Context
import android.graphics.Canvas
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable

/**
 * A Lottie animation of the app's assets that a sticker draws on its own canvas, at the given size
 * (times the scale), repeating: played (start, pause, resume, stop, reset) or stepped to a time.
 */
class LottieAnimation private constructor(private val drawable: LottieDrawable, val width: Int, val height: Int) {
    fun draw(canvas: Canvas) = drawable.draw(canvas)

    fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    fun start() = drawable.playAnimation()

    fun pause() = drawable.pauseAnimation()

    fun resume() = drawable.resumeAnimation()

    fun stop() = drawable.stop()

    fun reset() {
        drawable.stop()
        drawable.frame = 0
    }

    fun getFrameCount() = drawable.maxFrame.toInt() + 1

    /** Shows the frame of that time, from the animation's start, repeating. */
    fun setTimestampMs(timestampMs: Int) {
        val duration = drawable.composition?.duration?.toLong() ?: return
        if (duration > 0) drawable.progress = (timestampMs % duration) / duration.toFloat()
    }

    companion object {
        /** The asset's animation, repeating in the mode (LottieDrawable.RESTART or REVERSE), or null when the asset can't be read. */
        fun create(context: Context, asset: String, repeatMode: Int, width: Int, height: Int, scale: Float): LottieAnimation? {
            val composition = LottieCompositionFactory.fromAssetSync(context, asset).value ?: return null
            val drawable = LottieDrawable()
            drawable.composition = composition
            drawable.repeatCount = LottieDrawable.INFINITE
            drawable.repeatMode = repeatMode
            drawable.scale = scale
            val w = (width * scale).toInt()
            val h = (height * scale).toInt()
            drawable.setBounds(0, 0, w, h)
            return LottieAnimation(drawable, w, h)
        }
    }
}
