package com.vk.stories.clickable.models.time.c

import android.graphics.Color
import android.graphics.Typeface
import android.text.Layout
import com.vk.stories.clickable.models.time.StoryTimeHolder

/**
 * How a time sticker's style draws its text: size, colours, face, paddings and line layout. A
 * style with a shadow gets a soft dark one; a filled background is drawn with rounded corners.
 */
abstract class TimeStyleParams(protected val holder: StoryTimeHolder) {
    abstract val text: CharSequence
    abstract val textSize: Float
    abstract val color: Int
    abstract val backgroundColor: Int?
    abstract val typeface: Typeface
    abstract val topMargin: Float
    abstract val paddingLeft: Float
    abstract val paddingTop: Float
    abstract val paddingRight: Float
    abstract val paddingBottom: Float
    abstract val isShadowEnabled: Boolean
    abstract val alignment: Layout.Alignment
    abstract val spacingMultiplier: Float
    abstract val lineSpacing: Float?
    abstract val maxLines: Int?
    abstract val offsetX: Float
    abstract val offsetY: Float

    open val letterSpacing: Float = 0f
    open val isStroke: Boolean = false
    open val strokeWidth: Float = 0f
    open val cornerRadius: Float get() = textSize / 4f

    val shadowColor: Int? get() = if (isShadowEnabled) Color.argb(96, 0, 0, 0) else null
    val shadowRadius: Float? get() = if (isShadowEnabled) textSize / 8f else null
}
