package com.vk.libvideo

/** Stand-in for the video library's helpers (media player, see AutoPlay): a player error's text. */
object VideoUtils {
    const val ERROR_UNAVAILABLE = 7

    @JvmStatic
    fun getErrorText(code: Int) = if (code == ERROR_UNAVAILABLE) "This video is unavailable" else "The video can't be played"
}
