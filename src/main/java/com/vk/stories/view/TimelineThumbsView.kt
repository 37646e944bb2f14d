/*
 * Shows one frame from a sheet of thumbnails packed in a grid, inside a rounded, stroked and
 * raised ImageView. Setting timelineThumbs starts loading the sheet bitmap from the string that
 * x1() returns, and setting percent picks a frame. Both setters, size changes and new images all
 * lead to updateImageMatrix, which scales and shifts the image matrix so that only the chosen cell
 * fills the view. onMeasure sizes the view to the ratio of v1() to w1() through AspectFitter, and
 * onSizeChanged rebuilds the clip path and stroke bounds that onDraw relies on.
 */
package com.vk.stories.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.vk.core.util.Screen
import com.vk.dto.common.TimelineThumbs
import com.vk.imageloader.VKImageLoader
import com.dalsaza.lite.R
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class TimelineThumbsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr) {

    /**
     * The outline provider, the clip path and the stroke all use this radius, so their corners
     * line up.
     */
    private var cornerRadius = Screen.a(8).toFloat()
    private lateinit var outlinePath: Path
    private var bounds = RectF()
    /**
     * Holds the last URL passed to loadImage. A background result is applied only if it still
     * matches, so a slower earlier load cannot overwrite a newer sheet.
     */
    private var requestedUrl: String? = null
    private val strokePaint = Paint().apply {
        style = Paint.Style.STROKE
        // The stroke is centred on the view edge and the clip set in onDraw also cuts it, so only
        // the inner half, about 10 px, shows.
        strokeWidth = 20f
        color = ContextCompat.getColor(context, R.color.picker_timeline_thumbnail_stroke)
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    init {
        // The MATRIX scale type is needed for setImageMatrix to have any effect.
        scaleType = ScaleType.MATRIX
        setBackgroundColor(ContextCompat.getColor(context, R.color.picker_background_clear))
        setWillNotDraw(false)
        clipToOutline = true
        setupOutline()
        // The matrix depends on the laid-out width and height. This one-shot listener removes
        // itself and reapplies the matrix just before the first draw.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                viewTreeObserver.removeOnPreDrawListener(this)
                updateImageMatrix()
                return true
            }
        })
        elevation = Screen.a(10f).toFloat()
    }

    private fun updateImageMatrix() {
        val tm = timelineThumbs
        // Returns early while any input is not ready yet. The calls from onSizeChanged,
        // setImageBitmap and the percent setter retry once it is.
        if (tm == null || tm.w1() == 0 || tm.v1() == 0 || this.width == 0 || this.height == 0 || drawable == null) return
        val matrix = Matrix()
        // The drawable is split into t1() columns and ceil(u1() / t1()) rows. These are integer
        // divisions, so any leftover pixels are dropped.
        val sourceCellWidth = drawable.intrinsicWidth / tm.t1()
        val sourceCellHeight = drawable.intrinsicHeight / Math.ceil(tm.u1().toDouble() / tm.t1()).roundToInt()
        val xSeatScale = this.width.toFloat() / sourceCellWidth
        val ySeatScale = this.height.toFloat() / sourceCellHeight
        // With u1() = 10, t1() = 4 and percent 0.55, frameIndex = min(floor(5.5), 9) = 5, which
        // gives column 1 and row 1. A percent of 1.0 is held to the last frame, 9.
        val frameIndex = Math.min(Math.floor((tm.u1() * percent).toDouble()), (tm.u1() - 1).toDouble())
        val columnIndex = Math.floor(frameIndex % tm.t1()).toInt()
        val rowIndex = Math.floor(frameIndex / tm.t1()).toInt()
        matrix.setScale(xSeatScale, ySeatScale)
        // The scale makes one cell exactly the size of the view. The translation then moves that
        // cell's scaled offset to the origin.
        matrix.postTranslate(-xSeatScale * sourceCellWidth * columnIndex, -ySeatScale * sourceCellHeight * rowIndex)
        setImageMatrix(matrix)
    }

    var percent = 0f
        set(value) {
            field = value
            updateImageMatrix()
        }
    var timelineThumbs: TimelineThumbs? = null
        set(value) {
            field = value
            // A null value, or a null x1(), loads nothing and leaves the current image in place.
            if (value != null && value.x1() != null) {
                loadImage(value.x1()!!)
            }
        }

    /**
     * Uses the cached bitmap if present, otherwise loads it in the background and sets it on the main thread.
     */
    @SuppressLint("CheckResult")
    private fun loadImage(url: String) {
        requestedUrl = url
        val bitmap = VKImageLoader.a(url)
        if (bitmap == null) {
            VKImageLoader.a(Uri.parse(url)).b(Schedulers.b()).a(AndroidSchedulers.a()).f(Consumer<Bitmap> {
                if (url == requestedUrl) setImageBitmap(it)
            })
        } else {
            setImageBitmap(bitmap)
        }
    }

    private fun setupOutline() {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                // Reads the current width and height each time the outline is requested, so the
                // rounded clip follows resizes.
                outline?.setRoundRect(0, 0, this@TimelineThumbsView.width, this@TimelineThumbsView.height, cornerRadius)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The clip set here also covers the stroke drawn after the image.
        canvas.clipPath(outlinePath)
        super.onDraw(canvas)
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val tm = timelineThumbs
        var resultWidth = width
        var resultHeight = height
        if (tm != null) {
            // Uses the larger spec size as the long side and ignores the spec modes. For example,
            // a 1000 x 600 spec with w1() = 720 and v1() = 1280 measures to 562 x 1000.
            val fitted = AspectFitter.fitSize(Math.max(width, height), tm.w1(), tm.v1())
            resultWidth = fitted[0]
            resultHeight = fitted[1]
        }
        setMeasuredDimension(resultWidth, resultHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Rebuilds only on a real size change. The clip path and stroke bounds are first replaced
        // to match the new size, and then the matrix is refitted.
        if (w != oldw || h != oldh) {
            outlinePath = Path()
            bounds = RectF(0f, 0f, w.toFloat(), h.toFloat())
            outlinePath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
            setupOutline()
            updateImageMatrix()
            super.onSizeChanged(w, h, oldw, oldh)
        }
    }

    /**
     * A new image changes the intrinsic size that the cell size is taken from, so the matrix is
     * refitted after each image is set.
     */
    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        updateImageMatrix()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateImageMatrix()
    }

    companion object AspectFitter {
        /**
         * Fits the width-to-height ratio into a square of maxSize: the longer side becomes maxSize
         * and the other side is truncated. A zero width makes the ratio infinite, which gives a
         * width of 0.
         */
        fun fitSize(maxSize: Int, width: Int, height: Int): IntArray {
            val aspectRatio = height.toFloat() / width
            val resultWidth: Int
            val resultHeight: Int
            if (aspectRatio >= 1f) {
                resultWidth = (maxSize / aspectRatio).toInt()
                resultHeight = maxSize
            } else {
                resultHeight = (maxSize * aspectRatio).toInt()
                resultWidth = maxSize
            }
            return intArrayOf(resultWidth, resultHeight)
        }
    }
}
