package com.vk.libvideo

/** Stand-in for the video library's helpers (media player, see AutoPlay): a player error's text, a length's. */
object VideoUtils {
    const val ERROR_UNAVAILABLE = 7

    @JvmStatic
    fun getErrorText(code: Int) = if (code == ERROR_UNAVAILABLE) "This video is unavailable" else "The video can't be played"

    /** A length in seconds as m:ss, or h:mm:ss from an hour. */
    @JvmStatic
    fun formatDuration(seconds: Int) = if (seconds >= 3600) "%d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60) else "%d:%02d".format(seconds / 60, seconds % 60)
}
