package com.vk.core.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity the context is, or wraps; null for the application's context. */
fun Context.toActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.toActivity()
    else -> null
}
