package com.vk.log

import android.util.Log

/** The app's log. */
object L {
    @JvmStatic
    fun log(vararg values: Any?) {
        Log.d("L", values.joinToString(" "))
    }

    @JvmStatic
    fun logException(t: Throwable) = error(t)

    @JvmStatic
    fun logValues(values: Array<Any?>) = log(*values)

    @JvmStatic
    fun logThrowable(t: Throwable, values: Array<Any?>) {
        Log.e("L", values.joinToString(" "), t)
    }

    @JvmStatic
    fun error(t: Throwable) {
        Log.e("L", t.toString(), t)
    }
}
