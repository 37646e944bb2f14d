package com.vk.core.util

import android.os.Build

/** Checks of the Android version the app runs on. */
object OsUtil {
    /** The navigation bar can be light, with dark buttons. */
    @JvmStatic
    fun hasLightSystemBars() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1

    @JvmStatic
    fun isAtLeastM() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    fun isAtLeastN() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    @JvmStatic
    fun isAtLeastO() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    @JvmStatic
    fun isAtLeastP() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}
