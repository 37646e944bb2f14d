/*
 * Lays out image views in one row, each a square as high as the strip and shifted from the one
 * before by a fraction of that size. setPhotos replaces the children, while the padding and
 * overlap settings apply both to existing and to later children.
 */
package com.vk.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.vk.core.util.Screen
import com.vk.imageloader.view.VKImageView

/** A row of round photos as high as the view, each overlapping the one before it. */
class PhotoStripView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private var overlap = 1f
    private var photoPadding = 0

    /** How far along a photo the next one starts (1: side by side). */
    fun setOverlapOffset(offset: Float) {
        overlap = offset
        requestLayout()
    }

    /** The space around each photo. */
    fun setPadding(padding: Int) {
        photoPadding = padding
        for (i in 0 until childCount) getChildAt(i).setPadding(padding, padding, padding, padding)
    }

    fun setPhotos(urls: List<String>) {
        removeAllViews()
        urls.forEach { url ->
            addView(VKImageView(context).apply {
                setPadding(photoPadding, photoPadding, photoPadding, photoPadding)
                load(url)
            })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no height limit from the parent, the strip is 24 dp high.
        val size = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) Screen.dp(24) else MeasureSpec.getSize(heightMeasureSpec)
        val spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(spec, spec)
        // The width ends at the last square: size 40, three photos and overlap 0.5 give 40 + 2 ×
        // 20 = 80.
        setMeasuredDimension(if (childCount == 0) 0 else (size + (childCount - 1) * size * overlap).toInt(), size)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val size = b - t
        for (i in 0 until childCount) {
            // Uses the same step as measuring, giving lefts 0, 20 and 40 in that example; later
            // children cover earlier ones.
            val left = (i * size * overlap).toInt()
            getChildAt(i).layout(left, 0, left + size, size)
        }
    }
}
