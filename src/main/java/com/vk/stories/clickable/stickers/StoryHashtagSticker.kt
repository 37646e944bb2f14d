/*
 * Draws a hashtag sticker for stories: uppercased text on a resource background, with an optional
 * horizontal gradient, which becomes a clickable hashtag area. applyInfo derives all drawing state
 * from the params and runs from the constructor and from setParams. It sets the sticker size,
 * either taken from the params or measured after shrinking the font to fit one line. It then
 * builds the final layout at that width and positions the background and gradient. setParams
 * records the old size before applyInfo, so alignLayout can shift the sticker and keep its
 * anchored edge and vertical centre in place.
 */
package com.vk.stories.clickable.stickers

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.core.graphics.withSave
import com.vk.attachpicker.stickers.CanvasSticker
import com.vk.attachpicker.stickers.ISticker
import com.vk.attachpicker.stickers.text.MakerOfClickableStickers
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ResUtils
import com.vk.core.util.Screen
import com.vk.dto.stories.model.clickable.ClickableHashtag
import com.vk.dto.stories.model.clickable.ClickablePoint
import com.vk.dto.stories.model.clickable.ClickableSticker
import com.vk.stories.clickable.SingleLineTextMeasureHelper
import com.vk.stories.clickable.StoryClickableController
import com.vk.stories.clickable.models.StoryHashtagTextParams
import com.vk.stories.clickable.models.StoryHashtagTypeParams
import java.util.Locale
import kotlin.math.roundToInt

/**
 * A class representing a sticker with a hashtag. It can be setup with [StoryHashtagTypeParams]
 * which hold all the necessary information to build the sticker.
 */
open class StoryHashtagSticker(private var params: StoryHashtagTypeParams) : CanvasSticker(), MakerOfClickableStickers {
    /**
     * Recreated on each applyInfo, so a font size shrunk for one text is never carried over to the
     * next.
     */
    private lateinit var textPaint: TextPaint
    private var textGradient: LinearGradient? = null
    private var textLayout: StaticLayout? = null
    private var background: Drawable? = null
    private val bounds = Rect()
    private var stickerHeight: Int = 0
    private var stickerWidth: Int = 0

    init {
        applyInfo(params)
    }

    constructor(sticker: StoryHashtagSticker) : this(sticker.params)

    /**
     * Height is the layout's full height plus the hashtag vertical padding above and below.
     */
    private fun measureLayoutHeight(layout: Layout): Int {
        val lineHeight = layout.height
        return (lineHeight + ResUtils.dimenPixelSize(R.dimen.story_hashtag_vertical_padding) * 2)
    }

    @SuppressLint("DefaultLocale")
    private fun createLayout(params: StoryHashtagTextParams, width: Int): StaticLayout {
        // Uses the same uppercasing as the text given to findBestTextSize, so the measured and
        // drawn strings match.
        val text = params.text.uppercase(Locale.getDefault())
        return StaticLayout(
            text,
            textPaint, width, params.alignment, params.lineSpacingMultiplier, params.lineSpacingExtra, false
        )
    }

    /**
     * Zero old sizes mean no previous layout existed, so there is nothing to keep aligned.
     */
    private fun alignLayout(oldWidth: Float, oldHeight: Float, params: StoryHashtagTextParams) {
        if (oldWidth == 0f || oldHeight == 0f) {
            return
        }
        val dy = (oldHeight - originalHeight) / 2f
        // Keeps the anchored edge fixed: with an old width of 400 and a new width of 300, centred
        // text moves 50 right, opposite-aligned text moves 100, and normal text does not move.
        val dx = if (params.alignment == Layout.Alignment.ALIGN_CENTER) {
            (oldWidth - originalWidth) / 2f
        } else if (params.alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            oldWidth - originalWidth
        } else {
            0f
        }

        // The shift is applied with rotation undone, so dx and dy act along the sticker's own
        // axes; the rotation is then restored.
        val oldRotation = getCurrentRotation()
        rotateBy(-oldRotation, originalWidth / 2f, originalHeight / 2f)
        translateBy(dx, dy)
        rotateBy(oldRotation, originalWidth / 2f, originalHeight / 2f)
    }

    private fun measureLayoutWidth(layout: Layout): Int {
        // The text extent runs from the start of the first character to the end of the text, and
        // the horizontal padding is added on both sides.
        val left = layout.getPrimaryHorizontal(0)
        val right = layout.getSecondaryHorizontal(layout.text.length)
        val width = (right - left + ResUtils.dimenPixelSize(R.dimen.story_hashtag_horizontal_padding) * 2).roundToInt()
        return width
    }

    private fun applyInfo(params: StoryHashtagTypeParams) {
        val textParams = params.textParams
        val paramsTextStyle = params.styleParams
        textGradient = null
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.typeface = paramsTextStyle.typeface
        textPaint.color = paramsTextStyle.textColor
        textPaint.textSize = textParams.textSize

        // Explicit dimensions in the params are used as given, with no font fitting or measuring.
        if (params.textParams.width != null && params.textParams.height != null) {
            stickerWidth = params.textParams.width!!
            stickerHeight = params.textParams.height!!
        } else {
            // Shrink the font until the text fits into a single line of the maximum width
            val maxWidth = StoryClickableController.maxStickerWidth()
            val textMeasureHelper = SingleLineTextMeasureHelper(textPaint)
            val newFontSize =
                textMeasureHelper.findBestTextSize(0, textParams.textSize.toInt(), { textParams.text.uppercase(Locale.getDefault()) }, maxWidth)
            textPaint.textSize = newFontSize.toFloat()
            // Measured with the full screen width, so the text is not wrapped before its real
            // extent is taken.
            val layout = createLayout(textParams, Screen.getWidth())
            stickerWidth = measureLayoutWidth(layout)
            stickerHeight = measureLayoutHeight(layout)
        }

        // The final layout is as wide as the sticker, padding included, so the text's alignment
        // inside the layout decides where it sits horizontally.
        textLayout = createLayout(textParams, originalWidth.toInt()).apply {
            getLineMax(0)
        }

        background = ContextCompat.getDrawable(AppContextHolder.context, params.styleParams.backgroundRes)
        bounds.apply {
            left = 0
            top = 0
            right = originalWidth.toInt()
            bottom = originalHeight.toInt()
        }

        // The gradient runs left to right across the sticker width; the shader is clamped, so
        // colours beyond the ends repeat the edge colours.
        textGradient = params.styleParams.gradient?.let { gradient ->
            LinearGradient(
                bounds.left.toFloat(),
                0f,
                bounds.right.toFloat(),
                0f,
                gradient.colors,
                gradient.positions,
                Shader.TileMode.CLAMP
            )
        }
    }

    public override fun copy(sticker: ISticker?): ISticker {
        var sticker = sticker
        if (sticker == null) sticker = StoryHashtagSticker(this)
        super.copy(sticker as StoryHashtagSticker)
        return sticker
    }

    override fun getOriginalWidth(): Float {
        return stickerWidth.toFloat()
    }

    override fun getOriginalHeight(): Float {
        return stickerHeight.toFloat()
    }

    override fun drawContent(canvas: Canvas) {
        val stickerAlpha = this.stickerAlpha
        val layout = textLayout ?: return
        val drawable = background ?: return
        // The background fills the whole sticker rectangle and fades with the sticker alpha.
        drawable.bounds = bounds
        drawable.alpha = stickerAlpha
        drawable.draw(canvas)
        canvas.withSave {
            // Centres the layout vertically within the sticker height, then moves it down by the
            // extra text padding.
            translate(0f, verticalPadding + (originalHeight - layout.height) / 2f)
            layout.paint.alpha = stickerAlpha
            // Alpha and shader are set again on each draw because the layout's paint is textPaint,
            // which applyInfo replaces.
            layout.paint.shader = textGradient
            layout.draw(this)
        }
    }

    fun setParams(params: StoryHashtagTypeParams) {
        this.params = params
        val paramsTextInput = this.params.textParams
        var oldWidth = 0f
        var oldHeight = 0f
        // The old size is taken only when a layout already exists, so the first call leaves it at
        // zero and alignLayout skips.
        if (textLayout != null) {
            oldWidth = originalWidth
            oldHeight = originalHeight
        }
        applyInfo(this.params)
        alignLayout(oldWidth, oldHeight, paramsTextInput)
    }

    override fun getClickableStickers(): List<ClickableSticker> {
        val points = fillPoints
        val clickablePoints = ArrayList<ClickablePoint>(points.size)
        for (p in points) {
            clickablePoints.add(ClickablePoint(p.x.roundToInt(), p.y.roundToInt()))
        }

        return listOf<ClickableSticker>(
            ClickableHashtag(
                params.textParams.text,
                params.styleParams.id,
                clickablePoints
            )
        )
    }

    fun getParams(): StoryHashtagTypeParams {
        return params
    }

    companion object {
        /**
         * Extra downward text offset used in drawContent; it is separate from the vertical padding
         * counted in the sticker height.
         */
        private val verticalPadding = ResUtils.dimenPixelSize(R.dimen.story_hashtag_text_padding)
    }
}
