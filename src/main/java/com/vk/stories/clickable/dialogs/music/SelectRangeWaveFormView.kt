package com.vk.stories.clickable.dialogs.music

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.vk.core.util.Screen
import kotlin.math.roundToInt

/**
 * A track's waveform, one bar per barWidth(), under a window of the chosen clip's length in the
 * middle. With bounds the track is dragged or flung under the window, and the clip it covers is
 * reported (start and end ms); a line shows where playback is.
 */
class SelectRangeWaveFormView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /** Tells where the clip the window covers starts and ends, in ms. */
    interface RangeChangeListener {
        fun onRangeChanged(start: Int, end: Int)
    }

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val boundsPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = Screen.dp(2).toFloat()
    }
    private val gestures = GestureDetector(context, WaveFormFlingListener(this))
    private var waveForm = ByteArray(0)
    private var durationSec = 0
    private var listener: RangeChangeListener? = null
    private var withBounds = false
    private var progressMs = 0

    /** 0 at rest, 1 dragged, 5 flung. */
    private var state = 0
    private var flingVelocity = 0
    private var lastX = 0f

    /** How far the track is moved left under the window, and the window's width, in px. */
    private var offset = 0f
    private var windowWidth = 0f

    private val trackWidth get() = waveForm.size * barWidth().toFloat()
    private val windowLeft get() = (width - windowWidth) / 2f

    fun setState(state: Int) {
        this.state = state
    }

    fun getDurationSec() = durationSec

    fun setDurationSec(durationSec: Int) {
        this.durationSec = durationSec
    }

    fun getStartFraction() = if (trackWidth > 0) offset / trackWidth else 0f

    fun getEndFraction() = if (trackWidth > 0) (offset + windowWidth) / trackWidth else 0f

    fun getListener() = listener

    fun setListener(listener: RangeChangeListener?) {
        this.listener = listener
    }

    fun setWithBounds(withBounds: Boolean) {
        this.withBounds = withBounds
        invalidate()
    }

    fun setWaveForm(waveForm: ByteArray) {
        this.waveForm = waveForm
        invalidate()
    }

    fun setProgressMs(progressMs: Int) {
        this.progressMs = progressMs
        invalidate()
    }

    fun setRange(startMs: Int, endMs: Int) {
        val durationMs = durationSec * 1000f
        if (durationMs <= 0) return
        offset = trackWidth * startMs / durationMs
        windowWidth = trackWidth * (endMs - startMs) / durationMs
        invalidate()
    }

    fun reset() {
        offset = 0f
        progressMs = 0
        invalidate()
    }

    fun setFlingVelocity(velocity: Int) {
        flingVelocity = velocity
    }

    /** Moves the track on by the fling's velocity, slowing down; the end reports the new clip. */
    fun startFling() {
        val from = offset
        val to = clamp(offset + flingVelocity * 10f)
        ValueAnimator.ofFloat(from, to).apply {
            duration = 400
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                offset = it.animatedValue as Float
                invalidate()
            }
            addListener(WaveFormAnimatorListener(this@SelectRangeWaveFormView))
        }.start()
    }

    private fun clamp(value: Float) = value.coerceIn(0f, (trackWidth - windowWidth).coerceAtLeast(0f))

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!withBounds) return false
        if (gestures.onTouchEvent(event)) return true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                state = 1
                offset = clamp(offset + lastX - event.x)
                lastX = event.x
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (state == 1) {
                state = 0
                listener?.onRangeChanged((1000 * durationSec * getStartFraction()).roundToInt(), (1000 * durationSec * getEndFraction()).roundToInt())
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val bar = barWidth()
        val left = windowLeft
        for (i in waveForm.indices) {
            val x = left - offset + i * bar
            if (x + bar < 0 || x > width) continue
            val barHeight = (height * waveForm[i] / 100f).coerceAtLeast(Screen.dp(2).toFloat())
            barPaint.alpha = if (x >= left && x + bar <= left + windowWidth) 255 else 102
            canvas.drawRect(x, (height - barHeight) / 2f, x + bar - Screen.dp(1), (height + barHeight) / 2f, barPaint)
        }
        if (withBounds) canvas.drawRect(left, 0f, left + windowWidth, height.toFloat(), boundsPaint)
        val durationMs = durationSec * 1000f
        if (durationMs > 0) {
            val x = left - offset + trackWidth * progressMs / durationMs
            canvas.drawLine(x, 0f, x, height.toFloat(), boundsPaint)
        }
    }

    companion object {
        /** One bar and the gap after it, in px. */
        fun barWidth() = Screen.dp(3)
    }
}
