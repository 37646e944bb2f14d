/*
 * Builds and draws a filled background shape behind the lines of a text layout. updateLayout turns
 * each non-blank line into a Segment rectangle, trims or extends it vertically, nudges its width
 * to match the line above when the two are close, and then feeds runs of segments to buildOutline,
 * which traces one closed contour per run into the shared path. draw only paints that path, so
 * updateLayout must run again after any layout, padding or compact-mode change. Colour, alpha and
 * corner radius act on the paint at once.
 */
package com.vk.stories.views.c.b

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.text.TextUtils
import com.vk.core.util.ColorUtils
import com.vk.core.util.Screen
import kotlin.math.abs

class TextLineTextBackgroundDrawer : StoryTextBackgroundDrawer {
    private val path: Path = Path()
    private val paint: Paint = Paint(1).apply {
        color = Color.RED
        style = Paint.Style.FILL
    }
    /**
     * Base alpha from setAlpha. It is kept while an override is active so resetAlpha can restore
     * it, and setColor also uses it.
     */
    private var alpha = 0xFF
    private var alphaOverridden = false
    private var cornerRadius = 0f
    private var paddingLeft = 0
    private var paddingRight = 0
    private var topOffset = 0
    private var bottomOffset = 0
    /**
     * When true, consecutive content lines join into one contour and are pulled together by
     * reduceY. When false, every line gets its own contour, with the line spacing removed from its
     * bottom.
     */
    private var compactLines = true

    init {
        setCornerRadius(Screen.dp(8).toFloat())
    }

    override fun setCornerRadius(cornerRadius: Float) {
        this.cornerRadius = cornerRadius
        // CornerPathEffect rounds every vertex of the path when it is drawn. The radius also
        // scales the width tolerance in alignWidths.
        paint.pathEffect = CornerPathEffect(this.cornerRadius)
    }

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
        if (!alphaOverridden) {
            this.paint.alpha = this.alpha
        }
    }

    /**
     * Applies a temporary alpha without touching the stored one. Later setAlpha calls are recorded
     * but not applied until resetAlpha.
     */
    override fun setAlphaOverride(alpha: Int) {
        alphaOverridden = true
        this.paint.alpha = alpha
    }

    override fun resetAlpha() {
        alphaOverridden = false
        paint.alpha = alpha
    }

    override fun setPadding(
        paddingLeft: Int,
        topOffset: Int,
        paddingRight: Int,
        bottomOffset: Int
    ) {
        this.paddingLeft = paddingLeft
        this.topOffset = topOffset
        this.paddingRight = paddingRight
        this.bottomOffset = bottomOffset
    }

    override fun setColor(color: Int) {
        // Combines the colour with the stored alpha, not with an active override.
        paint.color = ColorUtils.applyAlpha(color, alpha)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun updateLayout(layoutInfo: TextBackgroundLayout) {
        resetPath()
        val lastLineIndex = layoutInfo.lineCount - 1
        // A trailing empty line makes the line before it count as last for the bottom adjustments
        // below.
        val lastLineIsSpace = layoutInfo.getLineText(lastLineIndex).isEmpty()
        val segments = mutableListOf<Segment?>()
        val lineSpace = layoutInfo.lineSpacing.toInt()
        val multiplier = layoutInfo.multiplier
        // Height of the first line's bounds, used as the reference height for every line.
        val sumHeight = run {
            if (layoutInfo.lineCount > 0) {
                val bounds = Rect()
                layoutInfo.getLineBounds(0, bounds)
                bounds.height()
            } else {
                0
            }
        }
        // Example: height 100 and multiplier 1.2 give (100 - 120).toInt() = -20, so later lines'
        // tops and non-last bottoms move up by 20. A multiplier of 1 gives 0.
        val reduceY = (sumHeight - sumHeight * multiplier).toInt()
        for (currentLineIndex in 0 until layoutInfo.lineCount) {
            val lineText = layoutInfo.getLineText(currentLineIndex)
            var segment: Segment? = null
            // Empty and newline-only lines keep a null segment, which ends the current run of
            // connected segments.
            if (isContentLine(lineText)) {
                val rect = Rect()
                layoutInfo.getLineBounds(currentLineIndex, rect)
                val isLast = currentLineIndex == lastLineIndex
                val isBeforeLastEmpty = (currentLineIndex == layoutInfo.lineCount - 2) && lastLineIsSpace
                // Without compact mode, the line spacing is cut from every bottom except the final
                // content line, leaving gaps between separate shapes.
                if (!compactLines && !(isLast || isBeforeLastEmpty)) {
                    rect.bottom -= lineSpace
                }
                if (compactLines) {
                    rect.top += if (currentLineIndex != 0) reduceY else 0
                }
                rect.bottom += if (isLast || isBeforeLastEmpty) 0 else reduceY
                segment = Segment(rect)
                // Only the directly preceding line is compared. A null there means the previous
                // line was blank, so no merge happens.
                if (currentLineIndex > 0) {
                    val prevLineSegment = segments[currentLineIndex - 1]
                    if (prevLineSegment != null) {
                        mergeSegment(segment, prevLineSegment)
                    }
                }
            }
            // The index always equals the current size, so this appends and keeps segments indexed
            // by line for the lookup above.
            segments.add(currentLineIndex, segment)
        }
        val lp = mutableListOf<PointF>()
        val rp = mutableListOf<PointF>()
        for (i in segments.indices) {
            val segment = segments[i]
            if (segment != null) {
                lp.add(PointF(segment.left.toFloat(), segment.top.toFloat()))
                lp.add(PointF(segment.left.toFloat(), segment.bottom.toFloat()))
                rp.add(PointF(segment.right.toFloat(), segment.top.toFloat()))
                rp.add(PointF(segment.right.toFloat(), segment.bottom.toFloat()))
                // Closes a contour when there is no next line, the next line is blank, or compact
                // mode is off. Otherwise points keep accumulating, so a run of lines becomes one
                // outline.
                if (!(i + 1 != segments.size && segments[i + 1] != null && compactLines)) {
                    buildOutline(lp, rp)
                    lp.clear()
                    rp.clear()
                }
            }
        }
    }

    private fun resetPath() {
        path.reset()
    }

    /**
     * targetSegment is linked only when a width was actually changed. Earlier segments reachable
     * through the link chain are then re-aligned to its possibly widened rect, so a run of close
     * widths converges on one width.
     */
    private fun mergeSegment(targetSegment: Segment, linkSegment: Segment) {
        val alignRes = alignWidths(linkSegment.rect, targetSegment.rect)
        if (alignRes) {
            // Align the segments linked
            // to [targetSegment]
            targetSegment.link = linkSegment
            var linkedSegment: Segment? = linkSegment.link
            while (linkedSegment != null) {
                alignWidths(linkedSegment.rect, targetSegment.rect)
                linkedSegment = linkedSegment.link
            }
        }
    }

    private fun buildOutline(left: List<PointF>, right: List<PointF>) {
        // Each segment adds two points to both lists, so the lists pair up point by point.
        if (right.size != left.size) {
            throw IllegalArgumentException("Something went wrong! Left points and Right points must have equal sizes.")
        }

        val pointsCount = right.size
        val overlapBottomLeftDirectionFactor = 1
        val overlapTopLeftDirectionFactor = -1
        val overlapBottomRightFactor = 1
        val overlapTopRightFactor = -1

        if (pointsCount == 0) return

        // Starts at the first segment's top-left corner, moved out by the left padding and up by
        // topOffset.
        path.moveTo(left[0].x - paddingLeft, left[0].y - topOffset)

        // right side, top to bottom
        for (i in 0 until pointsCount) {
            val p = right[i]
            val yPoint = when {
                i == 0 -> p.y + overlapTopLeftDirectionFactor * topOffset
                i == pointsCount - 1 -> p.y + overlapBottomLeftDirectionFactor * bottomOffset
                else -> {
                    val prevP = right[i - 1]
                    val nextP = right[i + 1]
                    // Points come in top/bottom pairs sharing one x. Where the line below is
                    // narrower, both corners of the step move down by bottomOffset; where it is
                    // wider, they move up by topOffset. Example:
                    // (200,0),(200,50),(150,50),(150,100) puts both inner points at 50 +
                    // bottomOffset.
                    when {
                        prevP.x == p.x && nextP.x < p.x -> p.y + overlapBottomRightFactor * bottomOffset
                        nextP.x == p.x && prevP.x > p.x -> p.y + overlapBottomRightFactor * bottomOffset
                        prevP.x == p.x && nextP.x > p.x -> p.y + overlapTopRightFactor * topOffset
                        nextP.x == p.x && prevP.x < p.x -> p.y + overlapTopRightFactor * topOffset
                        else -> p.y
                    }
                }
            }
            path.lineTo(p.x + paddingRight, yPoint)
        }

        // left side, bottom to top
        for (i in pointsCount - 1 downTo 0) {
            val p = left[i]
            val yPoint = when {
                i == pointsCount - 1 -> p.y + overlapBottomLeftDirectionFactor * bottomOffset
                i == 0 -> p.y + overlapTopLeftDirectionFactor * topOffset
                else -> {
                    val prevP = left[i - 1]
                    val nextP = left[i + 1]
                    // Mirror of the right side: on the left a smaller x means a wider line, so the
                    // x comparisons are reversed.
                    when {
                        prevP.x == p.x && nextP.x > p.x -> p.y + overlapBottomRightFactor * bottomOffset
                        nextP.x == p.x && prevP.x < p.x -> p.y + overlapBottomRightFactor * bottomOffset
                        prevP.x == p.x && nextP.x < p.x -> p.y + overlapTopRightFactor * topOffset
                        nextP.x == p.x && prevP.x > p.x -> p.y + overlapTopRightFactor * topOffset
                        else -> p.y
                    }
                }
            }
            path.lineTo(p.x - paddingLeft, yPoint)
        }

        path.close()
    }

    private fun alignWidths(linkedWidth: Rect, targetWidth: Rect): Boolean {
        val widthDiff = abs(linkedWidth.width() - targetWidth.width())
        // Example: a radius of 16px gives a tolerance of 48px, so widths 300 and 270 (diff 30) are
        // aligned while 300 and 240 are not. A zero radius falls back to 8dp.
        val tolerance = if (cornerRadius != 0f) cornerRadius * WIDTH_TOLERANCE_FACTOR else DEFAULT_TOLERANCE
        // Equal widths return false, so such segments are not linked.
        if (widthDiff != 0 && widthDiff < tolerance) {
            // The narrower rect takes the wider one's left and right, so alignment only ever
            // widens.
            if (linkedWidth.width() > targetWidth.width()) {
                targetWidth.left = linkedWidth.left
                targetWidth.right = linkedWidth.right
            } else {
                linkedWidth.left = targetWidth.left
                linkedWidth.right = targetWidth.right
            }
            return true
        }
        return false
    }

    /**
     * Wraps a line rect that alignWidths may change in place. link points to the previous line's
     * segment that it was aligned with.
     */
    private class Segment(val rect: Rect) {
        val left: Int
            get() = rect.left
        val right: Int
            get() = rect.right
        val top: Int
            get() = rect.top
        val bottom: Int
            get() = rect.bottom

        var link: Segment? = null
    }

    companion object {
        private const val WIDTH_TOLERANCE_FACTOR = 3f
        private val DEFAULT_TOLERANCE = Screen.dp(8).toFloat()

        private fun isContentLine(text: String): Boolean {
            return hasText(text)
        }

        private fun hasText(text: String): Boolean {
            // Both an empty string and a lone newline count as blank.
            return text != "\n" && !TextUtils.isEmpty(text)
        }
    }

    fun setCompactLines(compact: Boolean) {
        compactLines = compact
    }
}
