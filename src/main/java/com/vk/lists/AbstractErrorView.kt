package com.vk.lists

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** What a paged list shows when its first page fails. */
abstract class AbstractErrorView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
