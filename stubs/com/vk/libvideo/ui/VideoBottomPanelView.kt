package com.vk.libvideo.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** Stand-in for the video player's bottom panel (the maker's video library can't be had): an empty row. */
class VideoBottomPanelView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
