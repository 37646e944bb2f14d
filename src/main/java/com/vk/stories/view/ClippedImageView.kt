/*
 * An image view that can leave a region undrawn. setClipOutPath copies a path into its own Path
 * and asks for a redraw, onDraw clips that region out before the image is drawn, and clearClipPath
 * empties the path so drawing is unclipped again.
 */
package com.vk.stories.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Region
import android.util.AttributeSet
import com.vk.imageloader.view.VKImageView

open class ClippedImageView : VKImageView {

        private val clipPath: Path = Path()

        @JvmOverloads
        constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(ctx, attrs, defStyleAttr)

        /**
         * Does not invalidate, so the old clip stays visible until the next redraw.
         */
        fun clearClipPath() {
            this.clipPath.reset()
        }

        protected override fun onDraw(canvas: Canvas) {
            // Everything inside the clip path is left undrawn
            if (!this.clipPath.isEmpty) {
                canvas.clipPath(this.clipPath, Region.Op.DIFFERENCE)
            }
            super.onDraw(canvas)
        }

        fun setClipOutPath(path: Path?) {
            // The path is copied, so later changes to the caller's path have no effect until this
            // is called again.
            this.clipPath.set(path)
            invalidate()
        }

}
