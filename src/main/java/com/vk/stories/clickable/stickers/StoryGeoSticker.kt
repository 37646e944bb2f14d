/*
 * Draws a location sticker for stories on a canvas: a rounded box with a place icon and a single
 * line of place text, which turns into a clickable geo area. The constructor and setInfo both run
 * updateLayout to rebuild the paint, text layout and icon bounds from the current info. They then
 * shrink the sticker so its text fits the screen width. The scale field holds the scale this class
 * last applied, and rescaleAndCenter depends on it to turn a target scale into a relative scaleBy
 * factor. drawContent reads only what updateLayout prepared, and draws the box, then the icon,
 * then the text, in that order.
 */
package com.vk.stories.clickable.stickers

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.graphics.withSave
import com.vk.attachpicker.stickers.CanvasSticker
import com.vk.attachpicker.stickers.ISticker
import com.vk.attachpicker.stickers.text.MakerOfClickableStickers
import com.vk.core.util.OsUtil
import com.vk.core.util.RtlHelper
import com.vk.core.util.Screen
import com.vk.dto.stories.model.clickable.ClickableGeo
import com.vk.dto.stories.model.clickable.ClickablePoint
import com.vk.dto.stories.model.clickable.ClickableSticker
import com.vk.stories.clickable.models.geo.StoryGeoStickerInfo
import kotlin.math.roundToInt

class StoryGeoSticker(private var info: StoryGeoStickerInfo) : CanvasSticker(), MakerOfClickableStickers {
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textLayout: StaticLayout? = null
    private var icon: Drawable? = null
    private var textWidth = 0f
    private var isRtl = false
    /**
     * Scale last applied by this class (1 means unscaled), compared against the target in
     * rescaleAndCenter.
     */
    private var scale = 1f

    init {
        updateLayout(info)

        val availableTextWidth = computeAvailableWidth(info)
        // Text wider than the screen allows is shrunk about the sticker centre; e.g.
        // availableTextWidth 900 and textWidth 1200 give a factor of 0.75.
        if (textWidth > availableTextWidth) {
            scaleBy(availableTextWidth / textWidth, originalWidth / 2f, originalHeight / 2f)
            scale = getCurrentScale()
        }
    }

    private constructor(sticker: StoryGeoSticker) : this(sticker.info)

    /**
     * The old size is zero when no layout existed before; then there is nothing to keep centred
     * and the method returns.
     */
    private fun rescaleAndCenter(oldWidth: Float, oldHeight: Float, oldCenterX: Float, oldCenterY: Float) {
        if (oldWidth == 0f || oldHeight == 0f) {
            return
        }
        val availableTextWidth = computeAvailableWidth(info)
        // scaleBy multiplies the current scale, so the target is divided by the stored scale. E.g.
        // stored 0.75 and target 0.5 give a factor of about 0.667, and text that now fits gives
        // 1/0.75 to restore 1.
        scale = if (textWidth > availableTextWidth) {
            scaleBy(availableTextWidth / textWidth / scale, oldCenterX, oldCenterY)
            availableTextWidth / textWidth
        } else {
            scaleBy(1f / scale, oldCenterX, oldCenterY)
            1f
        }
        // Scaling can move the centre, so the sticker is shifted back to where its centre was
        // before the change.
        translateBy(oldCenterX - centerX, oldCenterY - centerY)
    }

    private fun updateLayout(info: StoryGeoStickerInfo) {
        textPaint.apply {
            typeface = this@StoryGeoSticker.info.typeface
            color = info.style.textColor
            textSize = this@StoryGeoSticker.info.textSize
        }
        isRtl = RtlHelper.isRtl(this.info.text)
        // The layout is exactly as wide as the measured text and limited to one line, so textWidth
        // fully sets the text part of originalWidth.
        textWidth = textPaint.measureText(this.info.text)
        textLayout = if (OsUtil.isAtLeastM()) {
            StaticLayout.Builder
                .obtain(info.text, 0, this.info.text.length, textPaint, textWidth.toInt()).run {
                    setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    setMaxLines(1)
                    build()
                }
        } else {
            StaticLayout(
                this.info.text, 0, this.info.text.length, textPaint, textWidth.toInt(),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
            )
        }
        icon = this.info.icon
        // In LTR the icon sits iconPadding from the left edge, and in RTL iconPadding from the
        // right edge. Vertically it is centred using iconHeight and raised by half a dp; its size
        // here is the drawable's intrinsic size, which drawContent later scales.
        icon?.let { d ->
            d.setBounds(
                (when (!isRtl) {
                    true -> this.info.iconPadding
                    false -> originalWidth - this.info.iconPadding - this.info.icon.intrinsicWidth
                }).toInt(),
                (originalHeight / 2f - iconHeight / 2f).toInt() - Screen.dp(0.5f),
                when (!isRtl) {
                    true -> this.info.iconPadding + this.info.icon.intrinsicWidth
                    false -> (originalWidth - this.info.iconPadding).toInt()
                },
                (originalHeight / 2f - iconHeight / 2f + this.info.icon.intrinsicHeight).toInt() - Screen.dp(0.5f)
            )
        }

        shapePaint.strokeWidth = this.info.strokeWidth
    }

    /**
     * Screen width minus every non-text part of getOriginalWidth, so text no wider than this gives
     * a sticker no wider than the screen.
     */
    private fun computeAvailableWidth(info: StoryGeoStickerInfo): Float {
        return Screen.getWidth() - iconWidth - info.iconTextSpacing - info.iconPadding - info.textPadding
    }

    override fun copy(sticker: ISticker?): ISticker {
        var sticker = sticker
        // A null target gets a fresh sticker built from the same info; a non-null target that is
        // not a StoryGeoSticker fails the cast.
        if (sticker == null) sticker = StoryGeoSticker(this)
        super.copy(sticker as StoryGeoSticker)
        return sticker
    }

    /**
     * Left to right: iconPadding, icon, icon-to-text spacing, text, then textPadding on the far
     * side.
     */
    override fun getOriginalWidth() = textWidth + iconWidth + info.iconTextSpacing + info.iconPadding + info.textPadding

    override fun getOriginalHeight() = (textLayout?.height?.toFloat() ?: 0f) + info.verticalPadding * 2

    override fun drawContent(canvas: Canvas) {
        // Nothing is drawn until both the text layout and the icon exist.
        val mTextLayout = textLayout ?: return
        val mIcon = icon ?: return

        val shape = info.style
        val hasStroke = shape.hasStroke

        // With a stroke, the background is filled first across the full box with the outer corner
        // radius, and the stroke is drawn over it below; without a stroke, only the inset fill
        // below is drawn.
        if (hasStroke) {
            shapePaint.color = info.style.backgroundColor
            // Setting the colour also resets the paint alpha to the colour's own alpha, which is
            // then scaled by stickerAlpha; e.g. 255 × 128/255 gives 128.
            shapePaint.alpha = (shapePaint.alpha * (stickerAlpha / 255f)).toInt()
            shapePaint.style = Paint.Style.FILL

            canvas.drawRoundRect(
                0f,
                0f,
                originalWidth,
                originalHeight,
                info.cornerRadius,
                info.cornerRadius,
                shapePaint
            )
        }

        val shapeColor = when {
            hasStroke -> shape.strokeColor
            else -> shape.backgroundColor
        }
        shapePaint.color = shapeColor

        shapePaint.style = when {
            hasStroke -> Paint.Style.STROKE
            else -> Paint.Style.FILL
        }
        shapePaint.alpha = (shapePaint.alpha * (stickerAlpha / 255f)).toInt()

        canvas.drawRoundRect(
            info.borderInset,
            info.borderInset,
            originalWidth - info.borderInset,
            originalHeight - info.borderInset,
            info.innerCornerRadius,
            info.innerCornerRadius,
            shapePaint
        )
        mIcon.alpha = stickerAlpha

        // Scales the icon from its intrinsic size to iconWidth × iconHeight, pivoting on the edge
        // nearest the sticker's side, so the padding set in updateLayout stays put.
        canvas.withSave {
            scale(
                iconWidth / mIcon.intrinsicWidth, iconHeight / mIcon.intrinsicHeight,
                when (!isRtl) {
                    true -> mIcon.bounds.left
                    false -> mIcon.bounds.right
                }.toFloat(),
                mIcon.bounds.top.toFloat()
            )
            mIcon.draw(this)
        }
        mTextLayout.paint.alpha = stickerAlpha
        canvas.withSave {
            // In LTR the text starts after the icon and spacing; in RTL the icon is on the right,
            // so the text starts at textPadding from the left.
            when (!isRtl) {
                true -> translate(
                    info.iconPadding + iconWidth + info.iconTextSpacing,
                    info.verticalPadding.toFloat() + baselineOffset
                )
                false -> translate(info.textPadding, info.verticalPadding.toFloat() + baselineOffset)
            }
            mTextLayout.draw(this)
        }
    }

    fun setInfo(info: StoryGeoStickerInfo) {
        this.info = info
        // Zero sizes tell rescaleAndCenter to skip recentring when no layout had been built yet.
        var oldWidth = 0f
        var oldHeight = 0f
        var oldCenterX = 0f
        var oldCenterY = 0f
        if (textLayout != null) {
            oldWidth = textWidth
            oldHeight = originalHeight
            oldCenterX = centerX
            oldCenterY = centerY
        }
        updateLayout(this.info)
        rescaleAndCenter(oldWidth, oldHeight, oldCenterX, oldCenterY)
        invalidateSticker()
    }

    fun getInfo(): StoryGeoStickerInfo {
        return info
    }

    override fun getClickableStickers(): List<ClickableSticker> {
        val points = fillPoints
        val clickablePoints = ArrayList<ClickablePoint>(points.size)
        for (p in points) {
            // Touch points are rounded to whole pixels for the clickable area.
            clickablePoints.add(ClickablePoint(p.x.roundToInt(), p.y.roundToInt()))
        }

        return listOf<ClickableSticker>(
            ClickableGeo(
                info.placeId,
                info.style.id,
                clickablePoints,
                info.text,
                info.categoryId
            )
        )
    }

    companion object {
        /**
         * Size the icon is drawn at, whatever the drawable's intrinsic size.
         */
        private val iconWidth = Screen.dp(24).toFloat()
        private val iconHeight = Screen.dp(23).toFloat()
        private val baselineOffset = Screen.dp(1)
    }
}
