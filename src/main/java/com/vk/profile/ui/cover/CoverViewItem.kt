package com.vk.profile.ui.cover

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.imageloader.view.VKImageView

/**
 * One page of a live cover: the story's image, which slowly zooms in while it plays (the video
 * stand-in plays no frames: a video's page shows its photo, if any, for its duration).
 */
class CoverViewItem(context: Context) : FrameLayout(context) {
    val image = VKImageView(context)

    init {
        addView(image, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun showImage(url: String?) = image.load(url)

    fun play() {
        image.animate().scaleX(ZOOM).scaleY(ZOOM).setDuration(DURATION).start()
    }

    fun pause() = image.animate().cancel()

    fun reset() = setProgress(0f)

    /** The zoom of a page that far (0..1) through its showing. */
    fun setProgress(progress: Float) {
        image.animate().cancel()
        image.scaleX = 1f + (ZOOM - 1f) * progress
        image.scaleY = image.scaleX
    }

    private companion object {
        const val ZOOM = 1.1f
        const val DURATION = 5000L
    }
}
