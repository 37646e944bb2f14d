package com.vk.log

import android.util.Log

/** The app's log. */
object L {
    @JvmStatic
    fun log(vararg values: Any?) {
        Log.d("L", values.joinToString(" "))
    }

    @JvmStatic
    fun error(t: Throwable) {
        Log.e("L", t.toString(), t)
    }
}
