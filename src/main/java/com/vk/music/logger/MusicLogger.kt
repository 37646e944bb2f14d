package com.vk.music.logger

import com.vk.log.L

/** The music module's log lines, tagged as the music's, in the app's log. */
object MusicLogger {
    @JvmStatic
    fun debug(vararg values: Any?) = L.log("music", *values)

    @JvmStatic
    fun error(t: Throwable) = L.logThrowable(t, arrayOf("music"))
}
