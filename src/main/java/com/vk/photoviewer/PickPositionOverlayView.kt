/*
 * Draws a white, shadowed dot at the stored fractions of the rect that the provider reports, and
 * moves it to wherever a touch lands. Both drawing and touch read the rect fresh from the
 * provider, so the dot follows the image when the rect moves or changes size. The listener hears
 * each new pair of fractions, and reset() puts the dot back in the middle without telling it.
 */
package com.vk.photoviewer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.vk.core.util.Screen

/**
 * A marker over the image that the user drags to pick a position; the position is kept as
 * fractions of the image's display rect, the centre at first.
 */
class PickPositionOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var markerXAsFraction = 0.5f
        private set
    var markerYAsFraction = 0.5f
        private set
    private var listener: ((Float, Float) -> Unit)? = null
    private var displayRectProvider: PhotoViewer.DisplayRectProvider? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        setShadowLayer(4f, 0f, 0f, Color.BLACK)
    }

    fun setMarkerFractionPositionListener(listener: (Float, Float) -> Unit) {
        this.listener = listener
    }

    fun setDisplayRectProvider(provider: PhotoViewer.DisplayRectProvider) {
        displayRectProvider = provider
        invalidate()
    }

    fun reset() {
        markerXAsFraction = 0.5f
        markerYAsFraction = 0.5f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until a provider is set and returns a rect.
        val rect = displayRectProvider?.getDisplayRect() ?: return
        canvas.drawCircle(rect.left + rect.width() * markerXAsFraction, rect.top + rect.height() * markerYAsFraction, Screen.dp(12f).toFloat(), paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rect = displayRectProvider?.getDisplayRect() ?: return false
        // An empty rect would mean dividing by a zero width or height below.
        if (rect.isEmpty) return false
        // Example: rect left 100 and width 400 with a touch at x 300 gives 0.5; a touch left of
        // the rect clamps to 0 and one past its right edge to 1.
        markerXAsFraction = ((event.x - rect.left) / rect.width()).coerceIn(0f, 1f)
        markerYAsFraction = ((event.y - rect.top) / rect.height()).coerceIn(0f, 1f)
        listener?.invoke(markerXAsFraction, markerYAsFraction)
        invalidate()
        return true
    }
}
