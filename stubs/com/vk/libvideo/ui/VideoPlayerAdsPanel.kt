package com.vk.libvideo.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Stand-in for the video player's ads panel (ad services are not rebuilt): empty. */
class VideoPlayerAdsPanel(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
