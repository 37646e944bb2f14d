package com.vk.photoviewer

/**
 * The values a viewer transition runs between: the image's place, scale, clip and corners, and the
 * alpha of the controls, from the thumbnail to the page; the clipping parent is the pager's size.
 */
data class Properties(
    val fromX: Float, val toX: Float,
    val fromY: Float, val toY: Float,
    val fromScale: Float, val toScale: Float,
    val fromClipX: Int, val toClipX: Int,
    val fromClipTop: Int, val toClipTop: Int,
    val fromClipBottom: Int, val toClipBottom: Int,
    val fromCorners: Float, val toCorners: Float,
    val fromAlpha: Float, val toAlpha: Float,
    val parentWidth: Int, val parentHeight: Int
) {
    /** The same transition run backwards, from the page to the thumbnail. */
    fun reversed() = Properties(toX, fromX, toY, fromY, toScale, fromScale, toClipX, fromClipX, toClipTop, fromClipTop,
        toClipBottom, fromClipBottom, toCorners, fromCorners, toAlpha, fromAlpha, parentWidth, parentHeight)
}
