package com.vk.photoviewer

import android.graphics.Matrix
import android.graphics.RectF
import android.view.View
import kotlin.math.max

/**
 * Works out a viewer transition: the page's image flies from its thumbnail, cropped and rounded as
 * the thumbnail shows it, to its place in the pager; without a thumbnail it fades in place.
 */
internal object AnimationCalculator {
    fun calculate(delegate: PhotoViewer.ViewerDelegate, index: Int, item: PhotoViewer.ViewerItem, pager: View, alpha: Float,
                  displayMatrix: Matrix?): Properties {
        val width = pager.width
        val height = pager.height
        // The image fitted into the pager, moved as its view is.
        val fit = if (item.isSizeUnknown()) 1f else minOf(width.toFloat() / item.width, height.toFloat() / item.height)
        val imageWidth = if (item.isSizeUnknown()) width.toFloat() else item.width * fit
        val imageHeight = if (item.isSizeUnknown()) height.toFloat() else item.height * fit
        val image = RectF((width - imageWidth) / 2, (height - imageHeight) / 2, (width + imageWidth) / 2, (height + imageHeight) / 2)
        displayMatrix?.mapRect(image)
        val thumb = PhotoViewer.getViewRect(delegate.getThumbView(index))
        if (thumb == null || thumb.isEmpty || image.isEmpty) {
            return Properties(0f, 0f, 0f, 0f, 1f, 1f, 0, 0, 0, 0, 0, 0, 0f, 0f, 0f, alpha, width, height)
        }
        val pagerOnScreen = IntArray(2).also { pager.getLocationOnScreen(it) }
        thumb.offset(-pagerOnScreen[0], -pagerOnScreen[1])
        // Scaled down to cover the thumbnail, then clipped to it.
        val scale = max(thumb.width() / image.width(), thumb.height() / image.height())
        val insetX = (image.width() - thumb.width() / scale) / 2
        val insetY = (image.height() - thumb.height() / scale) / 2
        val corners = (delegate.getCornerRadii()?.firstOrNull() ?: 0f) / scale
        return Properties(thumb.exactCenterX() - image.centerX() * scale, 0f, thumb.exactCenterY() - image.centerY() * scale, 0f,
            scale, 1f, (image.left + insetX).toInt(), 0, (image.top + insetY).toInt(), 0, (height - image.bottom + insetY).toInt(), 0,
            corners, 0f, 0f, alpha, width, height)
    }
}
