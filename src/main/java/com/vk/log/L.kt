package com.vk.log

import android.util.Log

/** The app's log: a tag followed by the values to log. */
object L {
    @JvmStatic
    fun log(tag: String, vararg values: Any?) {
        Log.d(tag, values.joinToString(" "))
    }

    @JvmStatic
    fun error(t: Throwable) {
        Log.e("L", t.toString(), t)
    }
}
