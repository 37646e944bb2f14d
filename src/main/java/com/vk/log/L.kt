package com.vk.log

import android.util.Log
import com.vk.core.util.AppContextHolder
import java.io.File

/** The app's log; while the logToFile setting is on, lines also go to files/log.txt. */
object L {
    private var logToFile: () -> Boolean = { false }

    @JvmStatic
    fun init(logToFile: () -> Boolean) {
        this.logToFile = logToFile
    }

    @JvmStatic
    fun log(vararg values: Any?) {
        val line = values.joinToString(" ")
        Log.d("L", line)
        if (logToFile()) File(AppContextHolder.context.filesDir, "log.txt").appendText(line + "\n")
    }

    @JvmStatic
    fun e(vararg values: Any?) {
        Log.e("L", values.joinToString(" "))
    }

    @JvmStatic
    fun logException(t: Throwable) = error(t)

    @JvmStatic
    fun logValues(values: Array<Any?>) = log(*values)

    @JvmStatic
    @JvmOverloads
    fun logThrowable(t: Throwable, values: Array<Any?> = emptyArray()) {
        Log.e("L", values.joinToString(" "), t)
    }

    /** Lines for the remote log (sent with problem reports), tagged with the log they belong to. */
    @JvmStatic
    fun logRemote(type: RemoteLogType, values: Array<Any?>) = log(type.name, *values)

    @Suppress("EnumEntryName")
    enum class RemoteLogType { reefd, reefe, reefw }

    @JvmStatic
    fun error(t: Throwable) {
        Log.e("L", t.toString(), t)
    }

    /** An error told in words, with the throwable among them if there is one. */
    @JvmStatic
    fun error(vararg values: Any?) {
        Log.e("L", values.filter { it !is Throwable }.joinToString(" "), values.filterIsInstance<Throwable>().firstOrNull())
    }
}
