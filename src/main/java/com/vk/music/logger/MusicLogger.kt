package com.vk.music.logger

import com.vk.log.L

/** The music module's log lines, tagged as the music's, in the app's log. */
object MusicLogger {
    @JvmStatic
    fun debug(vararg values: Any?) = L.log("music", *values)

    @JvmStatic
    fun trace(vararg values: Any?) = L.log("music", *values)

    @JvmStatic
    fun warn(vararg values: Any?) = L.e("music", *values)

    @JvmStatic
    fun error(t: Throwable, vararg values: Any?) = L.logThrowable(t, arrayOf("music", *values))
}
