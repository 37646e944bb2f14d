package com.vk.imageloader

import com.vk.core.util.Screen

/** The sizes images are shown in on screen. */
enum class ImageScreenSize(private val dp: Int) {
    SIZE_24DP(24), SIZE_56DP(56), SMALL(60), BIG(200);

    fun pixels() = Screen.dp(dp)
}
