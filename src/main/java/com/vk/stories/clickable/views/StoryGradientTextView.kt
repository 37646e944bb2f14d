package com.vk.stories.clickable.views

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.vk.stories.clickable.models.StoryHashtagTypeStyle

/** A text drawn in a sticker's gradient across its width, or in its colour without one. */
class StoryGradientTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var gradient: StoryHashtagTypeStyle.Gradient? = null

    fun setGradient(gradient: StoryHashtagTypeStyle.Gradient?) = paintGradient(gradient.also { this.gradient = it }, width)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        paintGradient(gradient, w)
    }
}

/** Paints the text in the gradient from 0 to the width, or in its colour without one. */
internal fun android.widget.TextView.paintGradient(gradient: StoryHashtagTypeStyle.Gradient?, width: Int) {
    paint.shader = gradient?.let { LinearGradient(0f, 0f, maxOf(width, 1).toFloat(), 0f, it.colors, it.positions, Shader.TileMode.CLAMP) }
    invalidate()
}
