package com.vk.libvideo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.vk.dto.common.VideoFile
import com.vk.imageloader.view.VKImageView
import io.reactivex.disposables.Disposable

/** Shown over a video's cover in its place when the video may not be shown: why. */
class VideoRestrictionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
    }

    companion object {
        /**
         * Shows the restriction of a restricted video in place of its image (onRestricted is told);
         * otherwise onShow shows the image. onDisposable gets the loads this starts (none here).
         */
        fun bind(video: VideoFile, image: VKImageView, view: VideoRestrictionView, onShow: (VideoFile) -> Unit, onRestricted: ((VideoFile) -> Unit)?, onDisposable: (Disposable) -> Unit) {
            val restriction = video.restriction
            if (restriction != null && restriction.isRestricted()) {
                image.visibility = View.INVISIBLE
                view.visibility = View.VISIBLE
                view.text = restriction.title
                onRestricted?.invoke(video)
            } else {
                onShow(video)
            }
        }
    }
}
