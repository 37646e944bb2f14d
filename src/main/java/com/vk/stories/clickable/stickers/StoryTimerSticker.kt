/*
 * Renders a timer sticker made of a time text block, an optional title above it, and an optional
 * rounded background or outline. All of these are built from style params that a TimeStickerInfo
 * produces. applyStyle sets up the paints, builds StaticLayouts and works out the sticker size
 * from the text, title and padding. drawContent then paints using those cached layouts and sizes.
 * updateInfo swaps in new info, rebuilds the style, and shifts the sticker so its center stays
 * put.
 */
package com.vk.stories.clickable.stickers

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.StaticLayout
import android.text.TextPaint
import com.vk.attachpicker.stickers.CanvasSticker
import com.vk.attachpicker.stickers.ISticker
import com.vk.stories.clickable.models.time.TimeStickerInfo
import com.vk.stories.clickable.models.time.c.TimeStyleParams
import kotlin.math.ceil
import kotlin.math.max

class StoryTimerSticker(timeStickerInfo: TimeStickerInfo) : CanvasSticker() {
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private var titlePaint: TextPaint? = null
    private var textWidth = 0f
    /**
     * Width of the widest laid-out time line, truncated to a whole number, used for horizontal
     * centering.
     */
    private var maxLineWidth = 0f
    private var textHeight = 0f
    private var titleWidth = 0f
    private var titleHeight = 0f

    private var staticLayout: StaticLayout? = null
    private var titleStaticLayout: StaticLayout? = null

    private var originalWidth = 0f
    private var originalHeight = 0f
    /**
     * Extra horizontal shift of the time text that is set only in stroke style and is zero
     * otherwise.
     */
    private var letterOffset = 0f

    private var styleParams: TimeStyleParams?
    private var titleStyleParams: TimeStyleParams? = null
    private var timeStickerInfo: TimeStickerInfo

    init {
        this.timeStickerInfo = timeStickerInfo
        styleParams = this.timeStickerInfo.createParams()
        titleStyleParams = this.timeStickerInfo.createTitleParams()
        // Builds layouts and size up front, because drawContent and the size getters read these
        // cached fields.
        applyStyle(styleParams!!)
    }

    private fun applyStyle(timeOptions: TimeStyleParams) {
        val text = timeOptions.text

        textPaint.color = timeOptions.color
        textPaint.textSize = timeOptions.textSize
        textPaint.typeface = timeOptions.typeface
        textPaint.letterSpacing = timeOptions.letterSpacing

        val shadowColor = timeOptions.shadowColor
        val shadowRadius = timeOptions.shadowRadius
        // A shadow is applied only when both color and radius are given; otherwise it is cleared
        // so a reused paint drops a shadow from an earlier style.
        if (shadowColor != null && shadowRadius != null) {
            textPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        } else {
            textPaint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
        }

        textWidth = textPaint.measureText(text.toString())

        // Layout width is the measured width rounded up, e.g. 101.3 becomes 102, so a line only
        // breaks at explicit newlines.
        staticLayout = StaticLayout(
            text,
            textPaint,
            ceil(textWidth).toInt(),
            timeOptions.alignment,
            1f,
            timeOptions.lineSpacing ?: 0f,
            false
        )

        staticLayout?.let {
            val layoutList = it.lineCount
            textHeight = it.height.toFloat()
            maxLineWidth = 0f
            // Height covers all lines, while width is the widest line, truncated, e.g. 57.8
            // becomes 57.
            for (i in 0 until layoutList) {
                val lineWidth = it.getLineWidth(i)
                if (maxLineWidth < lineWidth) {
                    maxLineWidth = lineWidth.toInt().toFloat()
                }
            }

            // Title state is reset first, so an update without title params leaves no stale title
            // layout or size.
            titleWidth = 0f
            titleHeight = 0f
            titleStaticLayout = null
            val titleStyleParams = this.titleStyleParams
            if (titleStyleParams != null) {
                val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                val titleText = titleStyleParams.text
                titlePaint.color = titleStyleParams.color
                titlePaint.textSize = titleStyleParams.textSize
                titlePaint.typeface = titleStyleParams.typeface
                titlePaint.letterSpacing = titleStyleParams.letterSpacing

                this.titlePaint = titlePaint

                titleWidth = titlePaint.measureText(titleText.toString())
                titleStaticLayout = StaticLayout(
                    titleText,
                    titlePaint,
                    titleWidth.toInt(),
                    titleStyleParams.alignment,
                    1f,
                    titleStyleParams.lineSpacing ?: 0f,
                    false
                )
                titleHeight = titleStaticLayout?.height?.toFloat() ?: 0f
            }

            // Both branches give the same size and differ only in letterOffset. For example,
            // maxLineWidth 120, titleWidth 80 and padding 16 on each side give width 152. For
            // "12:30" at 120 wide, letterOffset is 120 / 5 = 24.
            if (timeOptions.isStroke) {
                setOriginalWidth(
                    max(maxLineWidth, titleWidth) + timeOptions.paddingLeft + timeOptions.paddingRight
                )
                setOriginalHeight(textHeight + titleHeight + timeOptions.paddingTop + timeOptions.paddingBottom)
                // Average width of a character in the first part of the text
                letterOffset = maxLineWidth / text.split("\n")[0].length
            } else {
                setOriginalWidth(
                    max(maxLineWidth, titleWidth) + timeOptions.paddingLeft + timeOptions.paddingRight
                )
                setOriginalHeight(textHeight + titleHeight + timeOptions.paddingTop + timeOptions.paddingBottom)
                letterOffset = 0f
            }
        }
    }

    // Moves the sticker so that its center stays where it was with the previous size
    private fun keepCenter(w: Float, h: Float) {
        // A zero old size means there was no earlier layout to keep centered, so no shift is
        // applied.
        if (w == 0f || h == 0f) return

        // The shift is half the size change. For example, old width 200 and new width 160 give
        // offsetX 20, which moves the smaller box inward so the centers match.
        val offsetY = (h - originalHeight) / 2
        val offsetX = (w - originalWidth) / 2
        val rotation = getCurrentRotation()
        // The translation is wrapped in a rotation by the current angle and its inverse about the
        // sticker center, so the net rotation stays unchanged.
        rotateBy(rotation, originalWidth / 2, originalHeight / 2)
        translateBy(offsetX, offsetY)
        rotateBy(-rotation, originalWidth / 2, originalHeight / 2)
    }

    override fun copy(copy: ISticker?): ISticker {
        // Without a target, a new sticker is built from the same info; super.copy then fills in
        // the base state. A non-StoryTimerSticker target fails the cast.
        val sticker = (if (copy != null) copy else StoryTimerSticker(timeStickerInfo)) as StoryTimerSticker
        super.copy(sticker)
        return sticker
    }

    override fun drawContent(canvas: Canvas) {
        staticLayout?.let { staticLayout ->
            styleParams?.let { styleParams ->
                styleParams.backgroundColor?.let {
                    // A background is drawn only when a background color is set; it spans the
                    // whole sticker size as an outline in stroke style or a fill otherwise.
                    val color = it.toInt()
                    backgroundPaint.color = color
                    backgroundPaint.alpha = stickerAlpha
                    if (styleParams.isStroke) {
                        backgroundPaint.style = Paint.Style.STROKE
                        backgroundPaint.strokeWidth = styleParams.strokeWidth
                    } else {
                        backgroundPaint.style = Paint.Style.FILL
                    }
                    canvas.drawRoundRect(
                        0f, 0f,
                        originalWidth, originalHeight,
                        styleParams.cornerRadius, styleParams.cornerRadius, backgroundPaint
                    )
                }

                titleStaticLayout?.let { titleStaticLayout ->
                    canvas.save()
                    // The title is centered horizontally and starts at the top padding.
                    canvas.translate(
                        (originalWidth - titleWidth) / 2,
                        styleParams.paddingTop
                    )
                    titleStaticLayout.paint.alpha = stickerAlpha.toInt()
                    titleStaticLayout.draw(canvas)
                    canvas.restore()
                }

                canvas.save()
                // The time text is centered horizontally plus letterOffset, and centered
                // vertically in the space below the title. For example, height 100, title 20 and
                // text 40 give y = 20 + 20 = 40.
                canvas.translate(
                    (originalWidth - maxLineWidth) / 2 + letterOffset,
                    titleHeight + (originalHeight - titleHeight - textHeight) / 2
                )
                staticLayout.paint.alpha = stickerAlpha.toInt()
                staticLayout.draw(canvas)
                canvas.restore()
            }
        }
    }

    fun updateInfo(timeStickerInfo: TimeStickerInfo) {
        this.timeStickerInfo = timeStickerInfo
        styleParams = timeStickerInfo.createParams()
        titleStyleParams = this.timeStickerInfo.createTitleParams()

        // The old size is recorded only when a layout exists; otherwise the zeros make keepCenter
        // skip.
        var oldWidth = 0f
        var oldHeight = 0f
        if (staticLayout != null) {
            oldWidth = originalWidth
            oldHeight = originalHeight
        }
        // This must run before keepCenter, which compares the new original size against the old
        // one.
        applyStyle(styleParams!!)
        keepCenter(oldWidth, oldHeight)
        // Refreshes the transform after the size and position changes.
        updateMatrix()
    }

    /**
     * Called from applyStyle to store the size computed from text, title and padding.
     */
    fun setOriginalHeight(originalHeight: Float) {
        this.originalHeight = originalHeight
    }

    fun setOriginalWidth(originalWidth: Float) {
        this.originalWidth = originalWidth
    }

    override fun getOriginalHeight(): Float = originalHeight

    override fun getOriginalWidth(): Float = originalWidth

    /**
     * Returns the info last passed to the constructor or to updateInfo.
     */
    fun getTimeStickerInfo(): TimeStickerInfo = timeStickerInfo
}
