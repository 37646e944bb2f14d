/*
 * A custom view that draws a horizontal track with round caps. A background line spans the width
 * minus the side padding, a progress segment runs up to curPercent, a selected segment up to
 * selectedPercent is drawn over it, and a small downward chevron marks the selected position.
 * Callers set both fractions through setProgress, which triggers a redraw. The four paints are
 * built once, from the constructor. The fractions scale the inner width as given, with no
 * clamping.
 */
package com.vk.stories.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.Cap
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dalsaza.lite.R
import com.vk.core.util.Screen

@SuppressLint("ViewConstructor")
class LineProgress : View {

    private var backgroundPaint: Paint? = null
    /**
     * Fraction of the inner track covered by the progress segment; only setProgress writes it.
     */
    var curPercent: Float = 0f
        private set
    private var progressPaint: Paint? = null
    private var selectedPaint: Paint? = null
    private var arrowPaint: Paint? = null
    /**
     * Fraction that places both the end of the selected segment and the arrow tip.
     */
    var selectedPercent: Float = 0f
        private set
    /**
     * Used as the track's top offset and also as the width and height of each arrow arm.
     */
    private var topPadding: Float = Screen.dp(5).toFloat()
    private var strokeWidth: Float = Screen.dp(3).toFloat()
    private var arrowStrokeArrow: Float = Screen.dpFloat(1.5f).toFloat()
    /**
     * Horizontal inset at both ends; it is also added to the track's y, which keeps the line below
     * the arrow.
     */
    private var sidePadding: Float = Screen.dp(16).toFloat()


    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * The three track paints share strokeWidth, and the arrow uses the thinner arrowStrokeArrow;
     * all four have round caps.
     */
    private fun init(context: Context) {
        this.backgroundPaint = Paint()
        this.backgroundPaint!!.setStrokeWidth(this.strokeWidth)
        this.backgroundPaint!!.setColor(ContextCompat.getColor(context, 2131100430))
        this.backgroundPaint!!.setStrokeCap(Cap.ROUND)
        this.progressPaint = Paint()
        this.progressPaint!!.setStrokeWidth(this.strokeWidth)
        this.progressPaint!!.setColor(ContextCompat.getColor(context, 2131100433))
        this.progressPaint!!.setStrokeCap(Cap.ROUND)
        this.selectedPaint = Paint()
        this.selectedPaint!!.setStrokeWidth(this.strokeWidth)
        this.selectedPaint!!.setColor(ContextCompat.getColor(context, R.color.story_question_text_on_color))
        this.selectedPaint!!.setStrokeCap(Cap.ROUND)
        this.arrowPaint = Paint()
        this.arrowPaint!!.setStrokeWidth(this.arrowStrokeArrow)
        this.arrowPaint!!.setColor(ContextCompat.getColor(context, R.color.story_question_text_on_color))
        this.arrowPaint!!.setStrokeCap(Cap.ROUND)
        setWillNotDraw(false)
    }

    fun setProgress(curValue: Float, selectedValue: Float) {
        this.curPercent = curValue
        this.selectedPercent = selectedValue
        invalidate()
    }

    protected override fun onDraw(canvas: Canvas?) {
        // Nothing is drawn until layout gives the view a positive width.
        if (getWidth() > 0) {
            // Full-width track
            val lineY = this.topPadding + this.sidePadding + this.strokeWidth
            // lineY is topPadding plus sidePadding plus strokeWidth; if 1dp is 3px, that is 15 +
            // 48 + 9 = 72px.
            canvas?.drawLine(this.sidePadding, lineY, getWidth().toFloat() - this.sidePadding, lineY, this.backgroundPaint!!)
            // Example: width 400px and sidePadding 48px leave an inner width of 304px, so
            // curPercent 0.5 gives curX = 48 + 152 = 200.
            val curX = this.sidePadding + (getWidth().toFloat() - this.sidePadding * 2.0f) * this.curPercent
            // Values at or below 0.001 draw no segment, so no round-capped stub appears at the
            // left end.
            if (this.curPercent > 0.001) {
                canvas?.drawLine(this.sidePadding, lineY, curX, lineY, this.progressPaint!!)
            }
            // The selected segment is drawn after the progress one and covers it wherever both
            // overlap.
            val _selectedX = this.sidePadding + (getWidth().toFloat() - this.sidePadding * 2.0f) * this.selectedPercent
            if (this.selectedPercent > 0.001) {
                canvas?.drawLine(this.sidePadding, lineY, _selectedX, lineY, this.selectedPaint!!)
            }
            // Downward arrow marking the selected position above the track
            val arrowBottom1 = this.topPadding + (2.0f * this.arrowStrokeArrow)
            // The arrow has no threshold, so at a zero selectedPercent it sits over the left end
            // of the track.
            canvas?.drawLine(_selectedX - this.topPadding, arrowBottom1 - this.topPadding, _selectedX, arrowBottom1, this.arrowPaint!!)
            canvas?.drawLine(_selectedX, arrowBottom1, _selectedX + this.topPadding, arrowBottom1 - this.topPadding, this.arrowPaint!!)
        }
        super.onDraw(canvas)
    }
}
