@file:JvmName("ActivityExt")

package com.vk.core.extensions

import android.app.Activity
import com.vk.extensions.ActivityExt

/** The window's status bar as the theme has it. */
fun Activity.setupWindow() = ActivityExt.setupWindow(this)

/** The navigation bar in this colour. */
fun Activity.setNavigationBarColor(color: Int) {
    window.navigationBarColor = color
}
