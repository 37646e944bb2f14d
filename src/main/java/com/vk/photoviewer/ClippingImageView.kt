/*
 * Draws the image clipped to a rounded rectangle. Each setter changes the corner radius or one
 * edge of clipBounds and calls invalidate, which rebuilds clipPath; onDraw then clips to that path
 * around the normal drawing.
 */
package com.vk.photoviewer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.annotation.Keep
import com.facebook.drawee.view.SimpleDraweeView

class ClippingImageView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : SimpleDraweeView(
	context,
	attrs,
	defStyleAttr
) {

	// Поля ещё не инициализированы, когда invalidate() вызывается из конструктора родителя
	private val clipPath: Path? = Path()
	private val clipBounds: RectF? = RectF()

	@Keep
	var corners: Float = 0f
		set(value) {
			field = value
			invalidate()
		}

	override fun invalidate() {
		clipPath?.reset()
		clipPath?.addRoundRect(clipBounds, corners, corners, Path.Direction.CW)

		super.invalidate()
	}

	override fun onDraw(canvas: Canvas) {
		val checkPoint = canvas.save()
		// By the time drawing happens, construction has finished, so the path exists.
		canvas.clipPath(clipPath!!)
		super.onDraw(canvas)
		canvas.restoreToCount(checkPoint)
	}

	@Keep
	fun setClipTop(top: Int) {
		clipBounds?.top = top.toFloat()

		invalidate()
	}

	@Keep
	fun setClipBottom(bottom: Int) {
		// The argument is an inset from the bottom, measured against the height at call time:
		// height 800 and bottom 100 put the edge at 700.
		clipBounds?.bottom = height.toFloat() - bottom

		invalidate()
	}

	@Keep
	fun setClipX(x: Int) {
		clipBounds?.left = x.toFloat()
		// One value insets both sides equally: width 400 and x 20 give 20..380.
		clipBounds?.right = width.toFloat() - x

		invalidate()
	}

}
