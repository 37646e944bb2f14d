/*
 * Shows album covers as rounded, center-cropped images with a thin rounded outline on top, and can
 * force itself square. The outline is a drawable overlay whose path is rebuilt from the measured
 * size on every measure, so it follows size changes. Its 4 dp corner radius matches the image
 * rounding.
 */
package com.vk.profile.ui.photos.album_list

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.vk.core.util.Screen
import com.vk.core.util.getColorCompat
import com.vk.imageloader.view.VKImageView
import com.dalsaza.lite.R

class AlbumImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    VKImageView(context, attrs, defStyle) {

    /**
     * When true, the height is forced to equal the width.
     */
    var quad = false
    val overlay = BorderOverlay(Screen.dpFloat(4f))

    init {
        setOverlayImage(overlay)
    }

    override fun configureHierarchy(builder: GenericDraweeHierarchyBuilder) {
        super.configureHierarchy(builder)
        builder.setRoundingParams(RoundingParams().setCornersRadius(Screen.dpFloat(4f)))
        builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
    }

    /**
     * With quad set, a width spec of 300 px gives an exact 300 px height spec, whatever height the
     * parent offered.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (quad) {
            super.onMeasure(
                widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(
                    View.MeasureSpec.getSize(widthMeasureSpec),
                    View.MeasureSpec.EXACTLY
                )
            )
        } else super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Path and bounds are refreshed after measuring so the outline matches the new size.
        overlay.updateBounds(measuredWidth, measuredHeight)
        overlay.setBounds(0, 0, measuredWidth, measuredHeight)
    }

    inner class BorderOverlay(private val radius: Float) : Drawable() {
        private val bounds = RectF()
        private val path = Path()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = this@AlbumImageView.context.getColorCompat(R.color.black_alpha08)
            style = Paint.Style.STROKE
            strokeWidth = Screen.dpFloat(0.3f)
        }


        /**
         * Insets by half the stroke width so the stroke stays inside the view: a width of 100 with
         * a stroke of 0.6 gives a rect from 0.3 to 99.7.
         */
        fun updateBounds(width: Int, height: Int) {
            bounds.set(0f, 0f, width.toFloat(), height.toFloat())
            bounds.inset(paint.strokeWidth / 2f, paint.strokeWidth / 2f)
            path.reset()
            path.addRoundRect(bounds, radius, radius, Path.Direction.CW)
        }

        /**
         * Alpha and color filter are ignored; the outline always draws with its own paint.
         */
        override fun setAlpha(alpha: Int) {
        }

        override fun getOpacity(): Int {
            return PixelFormat.UNKNOWN
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
        }

        override fun draw(canvas: Canvas) {
            canvas.drawPath(path, paint)
        }
    }
}
