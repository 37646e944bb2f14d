package com.vk.core.util

import android.content.Context
import androidx.annotation.DimenRes

/** A dimension resource in whole pixels. */
fun dimen(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)
