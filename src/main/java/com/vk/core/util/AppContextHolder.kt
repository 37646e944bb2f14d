package com.vk.core.util

import android.content.Context

/** The application context, set by the Application at start for code that has no context at hand. */
object AppContextHolder {
    lateinit var context: Context
}
