/*
 * Draws a circular image which, once a stories container is set, is inset by 4 dp and outlined by
 * a 2 dp ring in the accent colour. setStoryContainer sets the container, the padding and a redraw
 * together, and onDraw tests the same field, so the inset and the ring come and go as a pair.
 */
package com.vk.stories.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.dto.stories.model.StoriesContainer
import com.vk.imageloader.view.VKImageView

/** A round photo with a ring around it while its owner has stories. */
open class StoryCircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VKImageView(context, attrs) {
    private var container: StoriesContainer? = null
    @DrawableRes
    private var emptyPlaceholder = 0
    protected val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = Screen.dp(2).toFloat()
        color = context.getColor(R.color.accent)
    }

    init {
        hierarchy.roundingParams = com.facebook.drawee.generic.RoundingParams.asCircle()
    }

    open fun setStoryContainer(container: StoriesContainer?) {
        this.container = container
        // The 4 dp inset leaves room for the ring around the photo. A null container gives the
        // photo the whole view again.
        val inset = if (container != null) Screen.dp(4) else 0
        setPadding(inset, inset, inset, inset)
        invalidate()
    }

    /** Shown where the photo's address is empty. */
    fun setEmptyImagePlaceholder(@DrawableRes res: Int) {
        emptyPlaceholder = res
    }

    /**
     * The resource is loaded only when the address is null or empty and a placeholder was set;
     * with the field still 0, an empty address goes to the loader as before.
     */
    override fun load(url: String?) = if (url.isNullOrEmpty() && emptyPlaceholder != 0) loadResource(emptyPlaceholder) else super.load(url)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius pulls the ring in by its stroke width from the edge: on a 100 px wide view
        // with a 6 px stroke, the circle's centre line is 44 px from the middle.
        if (container != null) canvas.drawCircle(width / 2f, height / 2f, width / 2f - ring.strokeWidth, ring)
    }
}
